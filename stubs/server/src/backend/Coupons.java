// Part of the stand-in for the app's backend, which can't be had here (see Server.java).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Coupons: the offers in coupons.json, the ones each user took, and their use in payments. */
final class Coupons implements Server.Module {

    /** A coupon a user took. */
    static final class Coupon {
        final String id;
        final Accounts.User owner;
        final JsonObject offer;
        final LocalDate end;
        boolean used;

        Coupon(String id, Accounts.User owner, JsonObject offer, LocalDate end) {
            this.id = id;
            this.owner = owner;
            this.offer = offer;
            this.end = end;
        }

        boolean expired() {
            return LocalDate.now().isAfter(end);
        }

        BigDecimal amount() {
            return offer.get("amount").getAsBigDecimal();
        }

        BigDecimal limit() {
            return offer.get("limit_amount").getAsBigDecimal();
        }

        Map<String, Object> json() {
            return Reply.obj("id", id, "name", offer.get("name").getAsString(), "amount", offer.get("amount").getAsString(),
                    "limit_amount", offer.get("limit_amount").getAsString(), "end_time", end.toString(),
                    "type", offer.get("type").getAsInt(), "status", used ? "2" : expired() ? "3" : "1", "isend", expired());
        }
    }

    private final Accounts accounts;
    private final JsonArray offers = Catalogue.load("coupons.json").getAsJsonArray("offers");
    private final List<Coupon> taken = new ArrayList<>();

    Coupons(Accounts accounts) {
        this.accounts = accounts;
    }

    @Override
    public void routes(Map<String, Server.Handler> r) {
        r.put("/api/coupon/couponList", req -> Reply.ok("获取成功", offers));
        r.put("/api/coupon/takeit", this::take);
        r.put("/api/member/myCoupons", this::mine);
    }

    private Reply take(Req req) throws Fail {
        Accounts.User u = accounts.user(req);
        String offerId = req.need("coupon_id", "请选择优惠券");
        for (Coupon c : taken) {
            if (c.owner == u && c.offer.get("id").getAsString().equals(offerId)) throw new Fail("您已领取过该优惠券");
        }
        for (JsonElement e : offers) {
            JsonObject offer = e.getAsJsonObject();
            if (offer.get("id").getAsString().equals(offerId)) {
                taken.add(new Coupon("u" + (taken.size() + 1), u, offer, LocalDate.now().plusDays(offer.get("days").getAsInt())));
                return Reply.ok("领取成功");
            }
        }
        throw new Fail("优惠券不存在");
    }

    /** The user's coupons of type cid on tab 1 (unused), 2 (used) or 3 (expired); with amount, those usable for it. */
    private Reply mine(Req req) throws Fail {
        Accounts.User u = accounts.user(req);
        String amount = req.param("amount");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Coupon c : taken) {
            Map<String, Object> json = c.json();
            if (c.owner != u || !String.valueOf(json.get("type")).equals(req.param("cid"))
                    || !json.get("status").equals(req.param("tab"))) continue;
            if (!amount.isEmpty() && c.limit().compareTo(new BigDecimal(amount)) > 0) continue;
            list.add(json);
        }
        return Reply.ok("获取成功", list);
    }

    /** u's unused, unexpired coupons of the given type whose limit total reaches, as myCoupons lists them. */
    List<Map<String, Object>> usable(Accounts.User u, BigDecimal total, int type) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Coupon c : taken) {
            if (c.owner == u && !c.used && !c.expired() && c.offer.get("type").getAsInt() == type
                    && total.compareTo(c.limit()) >= 0) list.add(c.json());
        }
        return list;
    }

    /**
     * Uses coupon id of u for a payment of total of the given type and returns what it takes off;
     * refused unless it is u's, unused, unexpired, of that type and total reaches its limit.
     */
    BigDecimal use(Accounts.User u, String id, BigDecimal total, int type) throws Fail {
        for (Coupon c : taken) {
            if (c.id.equals(id) && c.owner == u && !c.used && !c.expired()
                    && c.offer.get("type").getAsInt() == type && total.compareTo(c.limit()) >= 0) {
                c.used = true;
                return c.amount();
            }
        }
        throw new Fail("优惠券不可用");
    }

    /** Coupon id, or null. */
    Coupon get(String id) {
        for (Coupon c : taken) if (c.id.equals(id)) return c;
        return null;
    }

    /** Gives back coupon id after the payment it served was undone. */
    void restore(String id) {
        for (Coupon c : taken) if (c.id.equals(id)) c.used = false;
    }
}
