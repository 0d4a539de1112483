// Part of the stand-in for the app's backend, which can't be had here (see Server.java).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Intercity line orders: lines, departure slots and drivers from intercity.json; orders, fellow riders, reviews,
 * complaints and tips. Order status: 0 cancelled, 1 waiting for WeChat payment, 2 paid and waiting for a driver,
 * 3 driver assigned, 4 driver arrived, 5 riding, 6 arrived, 7 completed.
 */
final class Intercity implements Server.Module {
    private static final String[] STATUS = {"已取消", "待支付", "待接单", "已接单", "司机已到达", "行程中", "已到达", "已完成"};
    /** The app's WeChat app id (Utils.wxPay) and this merchant's id and signing key. */

    /** One order; its fields are what the app posted. */
    private static final class Order {
        final String sn;
        final Accounts.User user;
        final JsonObject line;
        String fAddress, fLat, fLng, tAddress, tLat, tLng, date, slot, takeNum, riderName, payType, couponId;
        int type, status;
        BigDecimal amount, payAmount;
        JsonObject driver;
        Map<String, Object> review;
        boolean complained, deleted;
        final List<BigDecimal> tips = new ArrayList<>();

        Order(String sn, Accounts.User user, JsonObject line) {
            this.sn = sn;
            this.user = user;
            this.line = line;
        }
    }

    private final Server server;
    private final JsonObject catalogue = Catalogue.load("intercity.json");
    private final Random random = new Random();
    private final List<Order> orders = new ArrayList<>();
    /** Each user's fellow riders: {id, name, mobile}. */
    private final Map<Accounts.User, List<Map<String, Object>>> riders = new HashMap<>();

    Intercity(Server server) {
        this.server = server;
    }

    @Override
    public void routes(Map<String, Server.Handler> r) {
        r.put("/api/cjorder/cjlist", this::lines);
        r.put("/api/cjorder/cjdepartureTime", req -> Reply.ok("获取成功", Reply.obj("today_time", slots(true), "tomorrow_time", slots(false))));
        r.put("/api/cjorder/payCjorder", this::pay);
        r.put("/api/cjorder/cancelCjorder", this::cancel);
        r.put("/api/cjorder/cjorderDetail", req -> Reply.ok("获取成功", json(order(req))));
        r.put("/api/cjorder/cjorderlist", this::list);
        r.put("/api/cjorder/delCjorder", req -> {
            Order o = order(req);
            if (o.status != 0 && o.status != 7) throw new Fail("订单进行中，不能删除");
            o.deleted = true;
            return Reply.ok("删除成功");
        });
        r.put("/api/cjorder/complaint", req -> {
            Order o = finished(req);
            req.need("name", "请输入姓名");
            req.need("mobile", "请输入手机号");
            req.need("content", "请输入投诉内容");
            if (o.complained) throw new Fail("该订单已投诉");
            o.complained = true;
            return Reply.ok("投诉成功");
        });
        r.put("/api/cjorder/writeReview", req -> {
            Order o = finished(req);
            if (o.review != null) throw new Fail("该订单已评价");
            String labels = req.param("label");
            o.review = Reply.obj("levels", req.need("levels", "请评价星级"), "content", req.param("content"),
                    "label", labels.isEmpty() ? new ArrayList<String>() : Arrays.asList(labels.split(",")));
            return Reply.ok("评价成功");
        });
        r.put("/api/cjorder/randomAmount", req -> Reply.ok("获取成功", String.valueOf(1 + random.nextInt(20))));
        r.put("/api/cjorder/reward", this::reward);
        r.put("/api/cjorder/riderlist", req -> {
            List<Map<String, Object>> list = riders.get(server.accounts.user(req));
            if (list == null) throw new Fail("暂无数据");
            return Reply.ok("获取成功", list);
        });
        r.put("/api/cjorder/addRider", req -> {
            Accounts.User u = server.accounts.user(req);
            String name = req.need("name", "请输入乘车人姓名");
            String mobile = req.need("mobile", "请输入乘车人手机号");
            if (mobile.length() != 11) throw new Fail("手机号格式错误");
            List<Map<String, Object>> list = riders.computeIfAbsent(u, k -> new ArrayList<>());
            list.add(Reply.obj("id", String.valueOf(list.size() + 1), "name", name, "mobile", mobile));
            return Reply.ok("添加成功");
        });
        // The driver app, which this app never calls, takes and finishes intercity orders: this one plain call
        // stands in for it and moves the order picked_sn on by one status (2 → 3 assigns a driver, ... 6 → 7).
        r.put("/driver/cjorder/advance", req -> {
            Order o = find(req.need("picked_sn", "缺少订单号"));
            if (o == null || o.status < 2 || o.status >= 7) throw new Fail("订单当前状态不能推进");
            JsonArray drivers = catalogue.getAsJsonArray("drivers");
            if (o.status == 2) o.driver = drivers.get(orders.indexOf(o) % drivers.size()).getAsJsonObject();
            o.status++;
            return Reply.ok(STATUS[o.status], Reply.obj("status", o.status));
        });
    }

    /** The lines joining the cities nearest to the start and the end (either way round). */
    private Reply lines(Req req) throws Fail {
        String from = city(req.param("f_lat"), req.param("f_lng"));
        String to = city(req.param("t_lat"), req.param("t_lng"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : catalogue.getAsJsonArray("lines")) {
            JsonObject l = e.getAsJsonObject();
            String a = l.get("from").getAsString(), b = l.get("to").getAsString();
            if (from != null && to != null && (from.equals(a) && to.equals(b) || from.equals(b) && to.equals(a))) {
                list.add(Reply.obj("id", l.get("id").getAsString(), "share_price", l.get("share_price").getAsString(),
                        "takeall_price", l.get("takeall_price").getAsString()));
            }
        }
        if (list.isEmpty()) throw new Fail("当前起终点暂无城际线路");
        return Reply.ok("获取成功", list);
    }

    /** The served city nearest to the point, or null when none lies within radius_km. */
    private String city(String lat, String lng) {
        if (lat.isEmpty() || lng.isEmpty()) return null;
        double y = Double.parseDouble(lat), x = Double.parseDouble(lng), best = catalogue.get("radius_km").getAsDouble();
        String name = null;
        for (JsonElement e : catalogue.getAsJsonArray("cities")) {
            JsonObject c = e.getAsJsonObject();
            double dy = (y - c.get("lat").getAsDouble()) * 111.2;
            double dx = (x - c.get("lng").getAsDouble()) * 111.2 * Math.cos(Math.toRadians(y));
            double km = Math.sqrt(dx * dx + dy * dy);
            if (km <= best) {
                best = km;
                name = c.get("name").getAsString();
            }
        }
        return name;
    }

    /** Today's slots that have not started yet, or all of tomorrow's. */
    private List<Map<String, Object>> slots(boolean today) {
        String now = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : catalogue.getAsJsonArray("slots")) {
            String start = e.getAsJsonArray().get(0).getAsString();
            if (!today || start.compareTo(now) > 0) list.add(Reply.obj("start_time", start, "end_time", e.getAsJsonArray().get(1).getAsString()));
        }
        return list;
    }

    /**
     * Books a ride: the price is the line's carpool price (type 1) times take_num or its charter price (else), less
     * the coupon. A balance payment (pay_type 2) is taken at once and the order waits for a driver; otherwise it waits
     * for WeChat: msg is the order number and data the WeChat pay request.
     */
    private Reply pay(Req req) throws Fail {
        Accounts.User u = server.accounts.user(req);
        String routeId = req.need("route_id", "请选择线路");
        JsonObject line = null;
        for (JsonElement e : catalogue.getAsJsonArray("lines")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(routeId)) line = e.getAsJsonObject();
        }
        if (line == null) throw new Fail("线路不存在");
        String sn = "CJ" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + (orders.size() + 1);
        Order o = new Order(sn, u, line);
        o.fAddress = req.need("f_address", "请选择地址");
        o.tAddress = req.need("t_address", "请选择地址");
        o.fLat = req.param("f_lat");
        o.fLng = req.param("f_lng");
        o.tLat = req.param("t_lat");
        o.tLng = req.param("t_lng");
        o.date = req.need("setoutDate", "请选择出发时间");
        o.slot = req.need("setoutTime", "请选择出发时间");
        o.type = req.param("type").equals("1") ? 1 : 2;
        o.takeNum = req.need("take_num", "请选择人数");
        o.riderName = req.param("is_myself").equals("0") ? req.param("rider_name") : u.nickname;
        o.payType = req.param("pay_type");
        o.couponId = req.param("coupon_id");
        o.amount = o.type == 1 ? line.get("share_price").getAsBigDecimal().multiply(new BigDecimal(o.takeNum))
            : line.get("takeall_price").getAsBigDecimal();
        o.payAmount = o.couponId.isEmpty() ? o.amount : o.amount.subtract(server.coupons.use(u, o.couponId, o.amount, 2));
        if (o.payType.equals("2")) {
            try {
                server.accounts.debit(u, o.payAmount, "城际专线订单");
            } catch (Fail f) {
                if (!o.couponId.isEmpty()) server.coupons.restore(o.couponId);
                throw f;
            }
            o.status = 2;
            orders.add(o);
            return Reply.ok("支付成功", Reply.obj("picked_sn", sn));
        }
        o.status = 1;
        orders.add(o);
        return Reply.ok(sn, WeChatPay.request("wx" + sn));
    }

    /** Cancels an order not yet under way: a balance payment goes back to the balance, the coupon to the user. */
    private Reply cancel(Req req) throws Fail {
        Order o = order(req);
        if (o.status < 1 || o.status > 4) throw new Fail("当前订单不能取消");
        if (o.status >= 2 && o.payType.equals("2")) server.accounts.credit(o.user, o.payAmount, "城际专线退款");
        if (!o.couponId.isEmpty()) server.coupons.restore(o.couponId);
        o.status = 0;
        return Reply.ok("订单已取消");
    }

    /** The user's orders, newest first, a page at a time. */
    private Reply list(Req req) throws Fail {
        Accounts.User u = server.accounts.user(req);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.user == u && !o.deleted) list.add(json(o));
        }
        return Reply.ok("获取成功", req.page(list, 20));
    }

    /** A tip for the driver of an order under way or done, paid by WeChat. */
    private Reply reward(Req req) throws Fail {
        Order o = order(req);
        if (o.status < 5) throw new Fail("行程开始后才能打赏");
        BigDecimal amount;
        try {
            amount = new BigDecimal(req.param("amount"));
        } catch (NumberFormatException e) {
            throw new Fail("请输入打赏金额");
        }
        if (amount.signum() <= 0) throw new Fail("请输入打赏金额");
        o.tips.add(amount);
        return Reply.ok("请支付", WeChatPay.request("wx" + o.sn + "T" + o.tips.size()));
    }

    private Order find(String sn) {
        for (Order o : orders) if (o.sn.equals(sn) && !o.deleted) return o;
        return null;
    }

    /** The caller's order picked_sn. */
    private Order order(Req req) throws Fail {
        Accounts.User u = server.accounts.user(req);
        Order o = find(req.param("picked_sn"));
        if (o == null || o.user != u) throw new Fail("订单不存在");
        return o;
    }

    private Order finished(Req req) throws Fail {
        Order o = order(req);
        if (o.status != 7) throw new Fail("行程结束后才能评价或投诉");
        return o;
    }

    /** An order as the detail screen and the ride records read it. */
    private Map<String, Object> json(Order o) {
        Coupons.Coupon c = o.couponId.isEmpty() ? null : server.coupons.get(o.couponId);
        return Reply.obj("picked_sn", o.sn, "status", o.status, "status_text", STATUS[o.status],
                "f_address", o.fAddress, "f_lat", o.fLat, "f_lng", o.fLng, "t_address", o.tAddress, "t_lat", o.tLat, "t_lng", o.tLng,
                "set_out_time", o.date + " " + o.slot, "type", o.type, "type_text", o.type == 1 ? "拼车" : "包车",
                "by_car_num", o.takeNum, "pay_type_text", o.payType.equals("2") ? "余额支付" : "微信支付",
                "coupon_id", c == null ? 0 : c.offer.get("id").getAsInt(),
                "limit_amount", c == null ? "" : c.limit().toPlainString(), "coupon_amount", c == null ? "" : c.amount().toPlainString(),
                "rider_name", o.riderName, "rider_title", o.line.get("title").getAsString(),
                "amount", o.amount.toPlainString(), "pay_amount", o.payAmount.toPlainString(),
                "review_status", o.review == null ? 0 : 1, "review", o.review, "complaint_status", o.complained ? 1 : 0,
                "driver", o.driver);
    }
}
