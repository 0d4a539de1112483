// Part of the stand-in for the app's backend, which can't be had here (see Server.java).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Fast-car orders: fare estimate, publishing, status, detail, cancel, payment, complaint, review, deletion and the
 * order list. Status: 0 cancelled, 1 waiting for a driver, 2 driver on the way, 3 driver arrived, 4 on the trip,
 * 5 finished and unpaid, 6 paid. The fare (fastcars.json) is a start fee covering the first kilometres plus a price
 * per further kilometre, over the straight distance times a road factor.
 */
final class FastCars implements Server.Module {

    private static final String[] STATUS_TXT = {"已取消", "等待接单", "司机正在赶来", "司机已到达", "行程中", "待支付", "已完成"};

    /** One order. */
    private static final class Order {
        final String id;
        final Accounts.User owner;
        final Date created = new Date();
        final Map<String, String> place;
        final String distance;
        final BigDecimal amount;
        int status = 1;
        JsonObject driver;
        Map<String, Object> review;
        boolean complained;
        boolean deleted;

        Order(String id, Accounts.User owner, Map<String, String> place, String distance, BigDecimal amount) {
            this.id = id;
            this.owner = owner;
            this.place = place;
            this.distance = distance;
            this.amount = amount;
        }

        String time(String pattern) {
            return new SimpleDateFormat(pattern, Locale.CHINA).format(created);
        }
    }

    private final Server server;
    private final JsonObject data = Catalogue.load("fastcars.json");
    private final List<Order> orders = new ArrayList<>();

    FastCars(Server server) {
        this.server = server;
    }

    @Override
    public void routes(Map<String, Server.Handler> r) {
        r.put("/api/order/getDistances", req -> {
            BigDecimal metres = metres(req, "from_lat", "from_lng", "to_lat", "to_lng");
            return Reply.ok("获取成功", Reply.obj("distance", metres.toPlainString(), "price", price(metres)));
        });
        r.put("/api/order/publish", this::publish);
        r.put("/api/order/orderStatus", this::status);
        r.put("/api/order/detail", req -> Reply.ok("获取成功", detail(order(req))));
        r.put("/api/order/cancelOrder", req -> {
            Order o = order(req);
            if (o.status < 1 || o.status > 4) throw new Fail("该订单不能取消");
            o.status = 0;
            return Reply.ok("订单已取消");
        });
        r.put("/api/order/payOrder", this::pay);
        r.put("/api/order/delOrder", req -> {
            Order o = order(req);
            if (o.status != 0 && o.status != 6) throw new Fail("订单未完成，不能删除");
            o.deleted = true;
            return Reply.ok("删除成功");
        });
        r.put("/api/order/complaint", req -> {
            Order o = order(req);
            if (o.status < 5) throw new Fail("行程结束后才能投诉");
            if (o.complained) throw new Fail("您已投诉过该订单");
            req.need("name", "请输入姓名");
            req.need("mobile", "请输入电话");
            req.need("content", "请输入投诉内容");
            o.complained = true;
            return Reply.ok("投诉成功，我们会尽快处理");
        });
        r.put("/api/order/writeReview", this::review);
        r.put("/api/order/getList", this::list);
        r.put("/driver/advance", this::advance);
    }

    /** Road distance in whole metres between the two points named by the four fields. */
    private BigDecimal metres(Req req, String fromLat, String fromLng, String toLat, String toLng) throws Fail {
        double[] v = new double[4];
        String[] names = {fromLat, fromLng, toLat, toLng};
        for (int i = 0; i < 4; i++) {
            try {
                v[i] = Double.parseDouble(req.need(names[i], "请选择地址"));
            } catch (NumberFormatException e) {
                throw new Fail("地址坐标有误");
            }
        }
        double straight = Reply.metres(v[0], v[1], v[2], v[3]);
        return BigDecimal.valueOf(straight).multiply(fare("road_factor")).setScale(0, RoundingMode.HALF_UP);
    }

    /** Start fee, plus the price per kilometre beyond the kilometres it covers. */
    private BigDecimal price(BigDecimal metres) {
        BigDecimal beyond = metres.divide(BigDecimal.valueOf(1000)).subtract(fare("start_km")).max(BigDecimal.ZERO);
        return fare("start").add(beyond.multiply(fare("per_km"))).setScale(2, RoundingMode.HALF_UP);
    }

    private BigDecimal fare(String key) {
        return data.getAsJsonObject("fare").get(key).getAsBigDecimal();
    }

    private Reply publish(Req req) throws Fail {
        Accounts.User u = server.accounts.user(req);
        for (Order o : orders) {
            if (o.owner == u && !o.deleted && o.status >= 1 && o.status <= 5) throw new Fail("您还有未完成的订单");
        }
        BigDecimal metres = metres(req, "f_lat", "f_lng", "t_lat", "t_lng");
        Map<String, String> place = new HashMap<>();
        for (String k : Arrays.asList("f_name", "f_address", "f_city", "f_lat", "f_lng", "t_name", "t_address", "t_city", "t_lat", "t_lng")) {
            place.put(k, k.endsWith("_name") || k.endsWith("_address") ? req.need(k, "请选择地址") : req.param(k));
        }
        Order o = new Order(String.valueOf(orders.size() + 1), u, place, metres.toPlainString(), price(metres));
        orders.add(o);
        return Reply.ok("发布成功", o.id);
    }

    /** The user's order not yet done with (waiting, under way or unpaid); none when logged out. */
    private Reply status(Req req) {
        Accounts.User u;
        try {
            u = server.accounts.user(req);
        } catch (Fail f) {
            return Reply.ok("获取成功", Reply.obj());
        }
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.owner == u && !o.deleted && o.status >= 1 && o.status <= 5) {
                return Reply.ok("获取成功", Reply.obj("id", o.id, "status", o.status));
            }
        }
        return Reply.ok("获取成功", Reply.obj());
    }

    /** The user's order named by order_id. */
    private Order order(Req req) throws Fail {
        Accounts.User u = server.accounts.user(req);
        String id = req.need("order_id", "缺少订单号");
        for (Order o : orders) {
            if (o.id.equals(id) && o.owner == u && !o.deleted) return o;
        }
        throw new Fail("订单不存在");
    }

    private Map<String, Object> detail(Order o) {
        Map<String, String> p = o.place;
        return Reply.obj("f_name", p.get("f_name"), "from", p.get("f_address"), "f_lat", p.get("f_lat"),
                "f_lng", p.get("f_lng"), "t_name", p.get("t_name"), "to", p.get("t_address"), "t_lat", p.get("t_lat"),
                "t_lng", p.get("t_lng"), "distance", o.distance, "amount", o.amount.toPlainString(), "status", o.status,
                "create_time", o.time("yyyy-MM-dd HH:mm"), "driver", o.driver,
                "review_status", o.review == null ? 0 : 1, "review", o.review == null ? Reply.obj() : o.review,
                "complaint_status", o.complained ? 1 : 0);
    }

    /** pay_type 1: the WeChat Pay request for the order (WeChat is not rebuilt: it stays unpaid); 2: from the balance. */
    private Reply pay(Req req) throws Fail {
        Order o = order(req);
        if (o.status != 5) throw new Fail(o.status == 6 ? "订单已支付" : "行程未结束，不能支付");
        if (req.param("pay_type").equals("2")) {
            server.accounts.debit(o.owner, o.amount, "快车订单支付");
            o.status = 6;
            return Reply.ok("支付成功");
        }
        if (!req.param("pay_type").equals("1")) throw new Fail("请选择支付方式");
        return Reply.ok("获取成功", WeChatPay.request("wx_fast_" + o.id));
    }

    private Reply review(Req req) throws Fail {
        Order o = order(req);
        if (o.status != 6) throw new Fail("订单完成后才能评价");
        if (o.review != null) throw new Fail("您已评价过该订单");
        float level;
        try {
            level = Float.parseFloat(req.need("levels", "请评价星级"));
        } catch (NumberFormatException e) {
            throw new Fail("请评价星级");
        }
        if (level <= 0 || level > 5) throw new Fail("请评价星级");
        String label = req.param("label");
        o.review = Reply.obj("level", level, "content", req.param("content"),
                "label", label.isEmpty() ? new ArrayList<String>() : Arrays.asList(label.split(",")));
        return Reply.ok("评价成功");
    }

    /** The user's orders, newest first, page by page (page_size default 10). */
    private Reply list(Req req) throws Fail {
        Accounts.User u = server.accounts.user(req);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.owner != u || o.deleted) continue;
            rows.add(Reply.obj("id", o.id, "status", o.status, "status_txt", STATUS_TXT[o.status],
                    "create_time_txt", o.time("yyyy-MM-dd HH:mm"), "f_name", o.place.get("f_name"), "t_name", o.place.get("t_name")));
        }
        return Reply.ok("获取成功", req.page(rows, 10));
    }

    /**
     * Not called by the app: the driver app's part (POST /driver/advance, order_id). It moves an order on one step:
     * waiting → a driver (from fastcars.json) takes it → arrived → on the trip → finished, to be paid.
     */
    private Reply advance(Req req) throws Fail {
        String id = req.need("order_id", "缺少订单号");
        for (Order o : orders) {
            if (!o.id.equals(id) || o.deleted) continue;
            if (o.status < 1 || o.status > 4) throw new Fail("订单" + STATUS_TXT[o.status]);
            if (o.status == 1) {
                JsonArray drivers = data.getAsJsonArray("drivers");
                o.driver = drivers.get((Integer.parseInt(o.id) - 1) % drivers.size()).getAsJsonObject();
            }
            o.status++;
            return Reply.ok(STATUS_TXT[o.status], Reply.obj("status", o.status));
        }
        throw new Fail("订单不存在");
    }
}
