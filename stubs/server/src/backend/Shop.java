// Part of the stand-in for the app's backend, which can't be had here (see Server.java).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The shop and the stores of shop.json: goods with their spec groups, priced specs and stock, shop orders (priced by
 * advance_order, placed by shop_order_pay), search and its hot words, stores with their member discounts, member
 * verification by a store's 4-digit code with food orders paid from the balance, and the paid membership.
 * Every signed-in user is a free member (a store's *_gratis discounts); one who bought the package is a paying
 * member (is_vip 1, the *_charge discounts). Stock and sales are kept in the loaded catalogue.
 */
final class Shop implements Server.Module {
    /** Shop orders take the coupons that CouponActivity lists for a pick (cid 2). */
    private static final int COUPON_TYPE = 2;

    /** One line of a priced order: the goods, its chosen spec (the goods itself when it has none), count and price. */
    private final class Line {
        final JsonObject goods;
        final JsonObject item;
        final int nums;
        final BigDecimal price;

        Line(JsonObject info) throws Fail {
            goods = find("goods", str(info, "goods_id"), "商品不存在");
            JsonObject chosen = goods.has("specs") ? null : goods;
            for (JsonObject s : specs(goods)) if (str(s, "spec_id").equals(str(info, "spec_id"))) chosen = s;
            if (chosen == null) throw new Fail("请选择规格");
            item = chosen;
            int n;
            try {
                n = Integer.parseInt(str(info, "nums"));
            } catch (NumberFormatException e) {
                n = 0;
            }
            if (n < 1) throw new Fail("数量不能为0");
            if (n > item.get("stock").getAsInt()) throw new Fail("库存不足");
            nums = n;
            price = free() ? BigDecimal.ZERO : new BigDecimal(str(item, "price"));
        }

        boolean free() {
            return str(goods, "type").equals("2");
        }

        Map<String, Object> json(Req req) {
            return Reply.obj("title", str(goods, "title"), "images", images(req, goods).get(0),
                    "spec_name", item == goods ? "默认规格" : specName(goods, item), "nums", String.valueOf(nums),
                    "type", str(goods, "type"), "price", "￥" + price.setScale(2).toPlainString(),
                    "exchange", free() ? "会员免费领取，仅需支付运费" : "");
        }
    }

    /** A bill confirmed at a store, to be paid from the balance. */
    private static final class FoodOrder {
        final Accounts.User user;
        final JsonObject store;
        final BigDecimal amount;
        boolean paid;

        FoodOrder(Accounts.User user, JsonObject store, BigDecimal amount) {
            this.user = user;
            this.store = store;
            this.amount = amount;
        }
    }

    private final Server server;
    private final JsonObject data = Catalogue.load("shop.json");
    private final Set<Accounts.User> vips = new HashSet<>();
    /** Each user's order as advance_order last priced it, which shop_order_pay places ("source": "cart"). */
    private final Map<Accounts.User, List<Line>> carts = new HashMap<>();
    /** Placed shop orders: {user, lines, address, amount, coupon_id, pay_type, paid}. */
    private final List<Map<String, Object>> orders = new ArrayList<>();
    private final Map<String, FoodOrder> foodOrders = new HashMap<>();
    private Map<String, Server.Handler> routes;

    Shop(Server server) {
        this.server = server;
    }

    @Override
    public void routes(Map<String, Server.Handler> r) {
        routes = r;
        r.put("/api/select/hot", req -> {
            List<Object> tags = new ArrayList<>();
            for (JsonElement w : data.getAsJsonObject("hot").getAsJsonArray(req.param("type").equals("1") ? "1" : "2")) {
                tags.add(Reply.obj("content", w.getAsString()));
            }
            return Reply.ok("获取成功", tags);
        });
        r.put("/api/select/select", this::search);
        r.put("/api/shop/goods_detail", this::goodsDetail);
        r.put("/api/shop/advance_order", this::advance);
        r.put("/api/pay/shop_order_pay", this::pay);
        r.put("/api/store/store_detail", this::storeDetail);
        r.put("/api/store/verification", req -> {
            boolean vip = vips.contains(server.accounts.user(req));
            JsonObject s = find("stores", req.param("sid"), "店铺不存在");
            return Reply.ok("获取成功", Reply.obj("is_vip", vip ? 1 : 0, "food_discount", discount(s, "food", vip),
                    "wine_discount", discount(s, "wine", vip)));
        });
        r.put("/api/store/confirm", this::confirm);
        r.put("/api/store/food_order_confirm", req -> {
            FoodOrder o = foodOrders.get(req.param("sn"));
            if (o == null) throw new Fail("订单不存在");
            return Reply.ok("获取成功", Reply.obj("sn", req.param("sn"), "name", str(o.store, "name"),
                    "amount", o.amount.toPlainString(), "status", o.paid ? "1" : "0"));
        });
        r.put("/api/pay/food_order_pay", this::payFood);
        r.put("/api/pay/package", req -> {
            Accounts.User u = server.accounts.user(req);
            if (vips.contains(u)) throw new Fail("您已是付费会员");
            if (!req.param("pay_type").equals("2")) throw new Fail("暂只支持余额支付");
            server.accounts.debit(u, new BigDecimal(str(data, "vip_price")), "开通付费会员");
            vips.add(u);
            return Reply.ok("开通成功");
        });
    }

    /** Stores (type 1) whose name, address or dishes hold text, else goods whose title or keywords do. */
    private Reply search(Req req) {
        String text = req.param("text");
        List<Object> info = new ArrayList<>();
        if (req.param("type").equals("1")) {
            for (JsonObject s : all("stores")) {
                if ((str(s, "name") + " " + str(s, "addr") + " " + str(s, "dishes")).contains(text)) info.add(storeItem(req, s));
            }
        } else {
            for (JsonObject g : all("goods")) {
                if ((str(g, "title") + " " + str(g, "keywords")).contains(text)) info.add(goodsJson(req, g));
            }
        }
        return Reply.ok("获取成功", Reply.obj("info", info));
    }

    private Reply goodsDetail(Req req) throws Fail {
        JsonObject g = find("goods", req.param("gid"), "商品不存在");
        List<Object> spec = new ArrayList<>();
        if (g.has("specs")) {
            for (JsonObject s : specs(g)) {
                spec.add(Reply.obj("id", str(s, "id"), "spec_id", str(s, "spec_id"), "spec_name", specName(g, s),
                        "spec_image", image(req, str(s, "image")), "price", str(s, "price"), "stock", str(s, "stock")));
            }
        }
        return Reply.ok("获取成功", Reply.obj("goods", goodsJson(req, g), "spec", spec,
                "specDetails", g.has("groups") ? g.get("groups") : new JsonArray()));
    }

    /** Prices the JSON body's goods_info [{goods_id, spec_id, nums}] for the user and keeps it as the user's order. */
    private Reply advance(Req req) throws Fail {
        Accounts.User u = server.accounts.user(req);
        JsonObject body = req.json();
        if (body == null || !body.has("goods_info") || body.getAsJsonArray("goods_info").size() == 0) throw new Fail("请选择商品");
        List<Line> lines = new ArrayList<>();
        List<Object> detail = new ArrayList<>();
        for (JsonElement e : body.getAsJsonArray("goods_info")) {
            Line l = new Line(e.getAsJsonObject());
            lines.add(l);
            detail.add(l.json(req));
        }
        carts.put(u, lines);
        Map<String, Object> address = null;
        for (Map<String, Object> a : addresses(req)) if ("1".equals(a.get("default_status"))) address = a;
        List<?> coupons = lines.get(0).free() ? Collections.emptyList() : server.coupons.usable(u, total(lines), COUPON_TYPE);
        return Reply.ok("获取成功", Reply.obj("goods_detail", detail, "address", address,
                "ship_amount", ship(lines).stripTrailingZeros().toPlainString(), "coupon_info", coupons,
                "enable_unionpay", "0", "enable_wxpay", "1", "enable_alipay", "1"));
    }

    /**
     * Places the user's priced order (JSON body: pay_type, address_id, coupon_id?); the goods' stock is taken.
     * Pay type 2 pays it from the balance; type 1 leaves it to WeChat. url is the order's page, which the app opens
     * in the WeChat mini program (1) or hands to Alipay (2).
     */
    private Reply pay(Req req) throws Fail {
        Accounts.User u = server.accounts.user(req);
        List<Line> lines = carts.get(u);
        if (lines == null) throw new Fail("订单已失效，请重新下单");
        Map<String, Object> address = null;
        for (Map<String, Object> a : addresses(req)) if (a.get("id").equals(req.param("address_id"))) address = a;
        if (address == null) throw new Fail("请填写收货地址");
        String payType = req.param("pay_type");
        if (!payType.equals("1") && !payType.equals("2")) throw new Fail("请选择支付方式");
        for (Line l : lines) if (l.nums > l.item.get("stock").getAsInt()) throw new Fail("库存不足");
        BigDecimal total = total(lines);
        String coupon = req.param("coupon_id");
        BigDecimal off = coupon.isEmpty() ? BigDecimal.ZERO : server.coupons.use(u, coupon, total, COUPON_TYPE).min(total);
        BigDecimal amount = total.subtract(off).add(ship(lines));
        if (payType.equals("2")) {
            try {
                server.accounts.debit(u, amount, "商城订单");
            } catch (Fail f) {
                if (!coupon.isEmpty()) server.coupons.restore(coupon);
                throw f;
            }
        }
        for (Line l : lines) {
            l.item.addProperty("stock", l.item.get("stock").getAsInt() - l.nums);
            l.goods.addProperty("sold_num", l.goods.get("sold_num").getAsInt() + l.nums);
        }
        carts.remove(u);
        String id = String.valueOf(orders.size() + 1);
        orders.add(Reply.obj("user", u, "lines", lines, "address", address, "amount", amount, "coupon_id", coupon,
                "pay_type", payType, "paid", payType.equals("2")));
        return Reply.ok(payType.equals("2") ? "支付成功" : "下单成功",
                Reply.obj("order_id", id, "url", "pages/order/detail?order_id=" + id));
    }

    /** A store with its distance from the given longitude/latitude; relevant: the other stores, nearest first. */
    private Reply storeDetail(Req req) throws Fail {
        JsonObject s = find("stores", req.param("sid"), "店铺不存在");
        List<JsonObject> others = all("stores");
        others.remove(s);
        others.sort(Comparator.comparingDouble(o -> metres(req, o)));
        List<Object> relevant = new ArrayList<>();
        for (JsonObject o : others) relevant.add(storeItem(req, o));
        Map<String, Object> info = Reply.obj("id", str(s, "id"), "name", str(s, "name"),
                "food_images", images(req, s.getAsJsonArray("food_images")), "menu_images", images(req, s.getAsJsonArray("menu_images")),
                "food_gratis", str(s, "food_gratis"), "food_charge", str(s, "food_charge"),
                "business_hours", str(s, "business_hours"), "addr", str(s, "addr"), "phone", str(s, "phone"),
                "latitude", str(s, "latitude"), "longitude", str(s, "longitude"), "distance", distance(req, s));
        return Reply.ok("获取成功", Reply.obj("info", info, "relevant", relevant));
    }

    /** Checks the store's 4-digit code and opens a food order for the food and wine amounts at the user's discounts. */
    private Reply confirm(Req req) throws Fail {
        Accounts.User u = server.accounts.user(req);
        JsonObject s = find("stores", req.param("sid"), "店铺不存在");
        if (!str(s, "code").equals(req.param("code"))) throw new Fail("商家验证码错误");
        BigDecimal food = money(req.param("food_amount"));
        BigDecimal wine = money(req.param("wine_amount"));
        if (food.add(wine).signum() <= 0) throw new Fail("请输入消费金额");
        boolean vip = vips.contains(u);
        BigDecimal amount = discounted(food, discount(s, "food", vip)).add(discounted(wine, discount(s, "wine", vip)))
                .setScale(2, RoundingMode.HALF_UP);
        String sn = "F" + (10001 + foodOrders.size());
        foodOrders.put(sn, new FoodOrder(u, s, amount));
        return Reply.ok("验证成功", Reply.obj("sn", sn, "amount", amount.toPlainString()));
    }

    private Reply payFood(Req req) throws Fail {
        Accounts.User u = server.accounts.user(req);
        FoodOrder o = foodOrders.get(req.param("sn"));
        if (o == null || o.user != u) throw new Fail("订单不存在");
        if (o.paid) throw new Fail("订单已支付");
        if (!req.param("type").equals("2")) throw new Fail("暂只支持余额支付");
        server.accounts.debit(u, o.amount, "到店消费：" + str(o.store, "name"));
        o.paid = true;
        o.store.addProperty("sold_num", o.store.get("sold_num").getAsInt() + 1);
        return Reply.ok("支付成功");
    }

    /** The user's addresses as the address book (Addresses: /api/member/myAddress) lists them. */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> addresses(Req req) throws Fail {
        return (List<Map<String, Object>>) routes.get("/api/member/myAddress").handle(req).data;
    }

    private Map<String, Object> goodsJson(Req req, JsonObject g) {
        int stock = 0;
        for (JsonObject s : specs(g)) stock += s.get("stock").getAsInt();
        List<String> images = images(req, g);
        return Reply.obj("id", str(g, "id"), "title", str(g, "title"), "type", str(g, "type"), "image", images.get(0),
                "images", images, "priceText", str(g, "type").equals("2") ? "会员免费领取" : "￥" + str(g, "price"),
                "price", str(g, "price"), "cost_price", "￥" + str(g, "cost_price"), "stock", String.valueOf(stock),
                "sold_num", str(g, "sold_num"), "content", str(g, "content"));
    }

    private Map<String, Object> storeItem(Req req, JsonObject s) {
        return Reply.obj("id", str(s, "id"), "images", images(req, s.getAsJsonArray("food_images")).get(0),
                "name", str(s, "name"), "distance", distance(req, s), "sold_num", str(s, "sold_num"),
                "food_gratis", str(s, "food_gratis"), "food_charge", str(s, "food_charge"));
    }

    /** The goods' specs, or the goods itself when it has none (it then keeps price and stock). */
    private static List<JsonObject> specs(JsonObject g) {
        List<JsonObject> list = new ArrayList<>();
        if (!g.has("specs")) list.add(g);
        else for (JsonElement e : g.getAsJsonArray("specs")) list.add(e.getAsJsonObject());
        return list;
    }

    /** The names of the values whose ids spec_id joins with "_", e.g. "3_7" → "250g 礼盒". */
    private static String specName(JsonObject g, JsonObject spec) {
        List<String> names = new ArrayList<>();
        for (String id : str(spec, "spec_id").split("_")) {
            for (JsonElement group : g.getAsJsonArray("groups")) {
                for (JsonElement v : group.getAsJsonObject().getAsJsonArray("list")) {
                    if (str(v.getAsJsonObject(), "id").equals(id)) names.add(str(v.getAsJsonObject(), "name"));
                }
            }
        }
        return String.join(" ", names);
    }

    private static BigDecimal total(List<Line> lines) {
        BigDecimal total = BigDecimal.ZERO;
        for (Line l : lines) total = total.add(l.price.multiply(BigDecimal.valueOf(l.nums)));
        return total;
    }

    private static BigDecimal ship(List<Line> lines) {
        BigDecimal ship = BigDecimal.ZERO;
        for (Line l : lines) ship = ship.add(new BigDecimal(str(l.goods, "ship")));
        return ship;
    }

    private static String discount(JsonObject store, String kind, boolean vip) {
        return str(store, kind + (vip ? "_charge" : "_gratis"));
    }

    /** price at discount (tenths, e.g. "8.5"; 0 is none), to the cent: as MemberVerifyActivity shows it. */
    private static BigDecimal discounted(BigDecimal price, String discount) {
        BigDecimal d = new BigDecimal(discount);
        return d.signum() > 0 ? price.multiply(d).multiply(new BigDecimal("0.1")).setScale(2, RoundingMode.HALF_UP) : price;
    }

    private static BigDecimal money(String text) throws Fail {
        try {
            BigDecimal v = new BigDecimal(text.isEmpty() ? "0" : text);
            if (v.signum() >= 0) return v;
        } catch (NumberFormatException ignored) {
        }
        throw new Fail("请输入正确的金额");
    }

    /** Metres from the request's longitude/latitude to the store (0 without them). */
    private static double metres(Req req, JsonObject s) {
        if (req.param("latitude").isEmpty() || req.param("longitude").isEmpty()) return 0;
        return Reply.metres(Double.parseDouble(req.param("latitude")), Double.parseDouble(req.param("longitude")),
                Double.parseDouble(str(s, "latitude")), Double.parseDouble(str(s, "longitude")));
    }

    private static String distance(Req req, JsonObject s) {
        if (req.param("latitude").isEmpty() || req.param("longitude").isEmpty()) return "";
        double m = metres(req, s);
        return m < 1000 ? Math.round(m) + "m" : String.format("%.1fkm", m / 1000);
    }

    private List<String> images(Req req, JsonObject g) {
        return images(req, g.getAsJsonArray("images"));
    }

    private List<String> images(Req req, JsonArray names) {
        List<String> list = new ArrayList<>();
        for (JsonElement n : names) list.add(image(req, n.getAsString()));
        return list;
    }

    /** The address of the catalogue picture name: under /uploads/, where nothing is stored (no art here). */
    private static String image(Req req, String name) {
        return Server.url(req, "/uploads/" + name);
    }

    private List<JsonObject> all(String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(key)) list.add(e.getAsJsonObject());
        return list;
    }

    private JsonObject find(String key, String id, String msg) throws Fail {
        for (JsonObject o : all(key)) if (str(o, "id").equals(id)) return o;
        throw new Fail(msg);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }
}
