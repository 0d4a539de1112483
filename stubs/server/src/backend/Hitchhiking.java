// Part of the stand-in for the app's backend, which can't be had here (see Server.java).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Hitchhiking: passenger requests that drivers browse and take, driver trips that passengers join with a seat count,
 * and passenger orders with the statuses the app reads (0 open, 1 applying, 2 accepted: to pay, 3 paid: waiting for
 * pickup, 4 to board, 5 on board, 6 to confirm arrival, 7 done). The app publishes neither requests nor trips (its
 * publishing calls are never made), so other users' requests and trips come from hitchhiking.json, their times as
 * days from today. One id sequence serves requests, trips and orders, so an id names one thing only.
 */
final class Hitchhiking implements Server.Module {
    private static final String[] STATUS = {"待接单", "申请中", "待支付", "待接驾", "待上车", "已上车", "待送达", "已完成"};
    private static final int PAGE = 20;

    /** What requests, trips and orders share: who published it, when, and from where to where. */
    private static class Ride {
        String id;
        String name;
        String mobile;
        String avatar = "";
        String time;
        String from;
        String to;
        double[] f;
        double[] t;

        Map<String, Object> json() {
            return Reply.obj("id", id, "name", name, "mobile", mobile, "header_img", avatar, "order_time", time,
                    "from", from, "to", to, "f_lat", String.valueOf(f[0]), "f_lng", String.valueOf(f[1]),
                    "t_lat", String.valueOf(t[0]), "t_lng", String.valueOf(t[1]),
                    "distance", String.format(Locale.US, "%.1f", Reply.metres(f[0], f[1], t[0], t[1]) / 1000));
        }
    }

    /** A driver's trip with a per-seat fee and the seats still free. */
    private static final class Trip extends Ride {
        BigDecimal fee;
        int resNum;

        @Override
        Map<String, Object> json() {
            Map<String, Object> m = super.json();
            m.put("amount", fee.toPlainString());
            m.put("res_num", String.valueOf(resNum));
            return m;
        }
    }

    /** A passenger order: a published request (trip null) or seats booked on a driver's trip. */
    private static final class Order extends Ride {
        String sn;
        Accounts.User user;
        Trip trip;
        String driverMobile = "";
        int num;
        BigDecimal unitPrice;
        String remark = "";
        int status;

        BigDecimal amount() {
            return unitPrice.multiply(BigDecimal.valueOf(num)).setScale(2);
        }

        @Override
        Map<String, Object> json() {
            Map<String, Object> m = super.json();
            m.putAll(Reply.obj("order_sn", sn, "status", status, "statusTxt", STATUS[status], "num", String.valueOf(num),
                    "unit_price", unitPrice.toPlainString(), "amount", amount().toPlainString(), "remark", remark,
                    "driver_mobile", driverMobile, "mobile_end", mobile.substring(0, 3) + "****" + mobile.substring(7)));
            return m;
        }
    }

    private final Server server;
    private final List<Order> orders = new ArrayList<>();
    private final List<Trip> trips = new ArrayList<>();
    private int lastId;

    Hitchhiking(Server server) {
        this.server = server;
        JsonObject data = Catalogue.load("hitchhiking.json");
        JsonObject places = data.getAsJsonObject("places");
        for (JsonElement e : data.getAsJsonArray("requests")) {
            JsonObject o = e.getAsJsonObject();
            Order r = seed(new Order(), o, places);
            r.num = o.get("num").getAsInt();
            r.unitPrice = o.get("unit_price").getAsBigDecimal();
            r.remark = o.get("remark").getAsString();
            orders.add(r);
        }
        for (JsonElement e : data.getAsJsonArray("trips")) {
            JsonObject o = e.getAsJsonObject();
            Trip t = seed(new Trip(), o, places);
            t.fee = o.get("fee").getAsBigDecimal();
            t.resNum = o.get("seats").getAsInt();
            trips.add(t);
        }
    }

    private <R extends Ride> R seed(R r, JsonObject o, JsonObject places) {
        r.id = String.valueOf(++lastId);
        r.name = o.get("name").getAsString();
        r.mobile = o.get("mobile").getAsString();
        r.time = LocalDate.now().plusDays(o.get("day").getAsInt()) + " " + o.get("time").getAsString();
        r.from = o.get("from").getAsString();
        r.to = o.get("to").getAsString();
        r.f = new double[]{places.getAsJsonArray(r.from).get(0).getAsDouble(), places.getAsJsonArray(r.from).get(1).getAsDouble()};
        r.t = new double[]{places.getAsJsonArray(r.to).get(0).getAsDouble(), places.getAsJsonArray(r.to).get(1).getAsDouble()};
        if (r instanceof Order) ((Order) r).sn = sn(r.id);
        return r;
    }

    @Override
    public void routes(Map<String, Server.Handler> r) {
        r.put("/api/hitchhiking/pOrders", req -> {
            List<Object> open = new ArrayList<>();
            for (Order o : orders) if (o.trip == null && o.status == 0) open.add(o.json());
            return Reply.ok("获取成功", req.page(open, PAGE));
        });
        r.put("/api/hitchhiking/passengerOrderDetail", req -> Reply.ok("获取成功", order(req.param("order_id")).json()));
        r.put("/api/hitchhiking/takeThisOrder", this::take);
        r.put("/api/hitchhiking/driverOrderDetail", req -> Reply.ok("获取成功", trip(req.param("order_id")).json()));
        r.put("/api/hitchhiking/takeHisCar", this::join);
        r.put("/api/hitchhiking/getPorders", req -> {
            Accounts.User u = server.accounts.user(req);
            List<Object> mine = new ArrayList<>();
            for (int i = orders.size() - 1; i >= 0; i--) if (orders.get(i).user == u) mine.add(orders.get(i).json());
            return Reply.ok("获取成功", req.page(mine, PAGE));
        });
        r.put("/api/apppay/accountPay", this::pay);
        r.put("/driver/hitchhiking/advance", this::advance);
    }

    /** The driver (the caller) takes an open request: it awaits the passenger's payment. */
    private Reply take(Req req) throws Fail {
        Accounts.User u = server.accounts.user(req);
        Order o = order(req.param("order_id"));
        if (o.trip != null || o.status != 0) throw new Fail("该订单已被接");
        o.driverMobile = u.mobile;
        o.status = 2;
        return Reply.ok("接单成功");
    }

    /** The caller books num seats on a trip: an order awaiting payment of fee × num. */
    private Reply join(Req req) throws Fail {
        Accounts.User u = server.accounts.user(req);
        Trip t = trip(req.param("order_id"));
        int num = req.param("num").matches("\\d{1,3}") ? Integer.parseInt(req.param("num")) : 0;
        if (num < 1) throw new Fail("请输入乘车人数");
        if (num > t.resNum) throw new Fail("剩余座位不足");
        t.resNum -= num;
        Order o = new Order();
        o.id = String.valueOf(++lastId);
        o.sn = sn(o.id);
        o.user = u;
        o.name = u.nickname;
        o.mobile = u.mobile;
        o.avatar = u.avatar;
        o.time = t.time;
        o.from = t.from;
        o.to = t.to;
        o.f = t.f;
        o.t = t.t;
        o.trip = t;
        o.driverMobile = t.mobile;
        o.num = num;
        o.unitPrice = t.fee;
        o.status = 2;
        orders.add(o);
        return Reply.ok("加入成功");
    }

    /**
     * Pays an order from the balance. order_id is one of the caller's orders, or a trip, which means the caller's
     * latest unpaid order on it: the trip screen has only the trip's id, since takeHisCar answers none.
     */
    private Reply pay(Req req) throws Fail {
        Accounts.User u = server.accounts.user(req);
        String id = req.param("order_id");
        Order found = null;
        for (Order o : orders) {
            if (o.user == u && (o.id.equals(id) || o.trip.id.equals(id) && o.status == 2)) found = o;
        }
        if (found == null) throw new Fail("订单不存在");
        if (found.status != 2) throw new Fail("该订单无需支付");
        server.accounts.debit(u, found.amount(), "顺风车费用");
        found.status = 3;
        return Reply.ok("支付成功");
    }

    /**
     * Not an app call: the trip's driver side (another program; the app's own pickup and arrival calls are never made)
     * moves a paid order on to its next status, up to done, so the passenger's rows for them can be reached.
     */
    private Reply advance(Req req) throws Fail {
        Order o = order(req.param("order_id"));
        if (o.status < 3 || o.status == 7) throw new Fail("订单状态不能推进");
        o.status++;
        return Reply.ok(STATUS[o.status]);
    }

    private Order order(String id) throws Fail {
        for (Order o : orders) if (o.id.equals(id)) return o;
        throw new Fail("订单不存在");
    }

    private Trip trip(String id) throws Fail {
        for (Trip t : trips) if (t.id.equals(id)) return t;
        throw new Fail("行程不存在");
    }

    private static String sn(String id) {
        return "SF" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + String.format("%04d", Integer.parseInt(id));
    }
}
