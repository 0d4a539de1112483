// Part of the stand-in for the app's backend, which can't be had here (see Server.java).
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shipping addresses, each of one user, at most one of them the default: an address added while the user has no
 * default becomes it, setting a default clears the others, and deleting the default leaves none (the app's list
 * only drops that row).
 */
final class Addresses implements Server.Module {

    private static final class Address {
        final Accounts.User owner;
        String id;
        String name;
        String mobile;
        String province;
        String city;
        String county;
        String address;
        boolean isDefault;

        Address(Accounts.User owner) {
            this.owner = owner;
        }

        Map<String, Object> json() {
            return Reply.obj("id", id, "name", name, "mobile", mobile, "address", address,
                    "pcc", province + " " + city + " " + county, "default_status", isDefault ? "1" : "0",
                    "province_name", province, "city_name", city, "county_name", county);
        }
    }

    private final Server server;
    private final List<Address> all = new ArrayList<>();
    private int lastId;

    Addresses(Server server) {
        this.server = server;
    }

    @Override
    public void routes(Map<String, Server.Handler> r) {
        r.put("/api/member/myAddress", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Address a : of(server.accounts.user(req))) list.add(a.json());
            return Reply.ok("获取成功", list);
        });
        r.put("/api/member/addressDetail", req -> Reply.ok("获取成功", find(req).json()));
        r.put("/api/member/addAddress", this::add);
        r.put("/api/member/editAddress", req -> {
            Address a = find(req);
            fill(a, req);
            if (req.param("default_status").equals("1")) makeDefault(a);
            else a.isDefault = false;
            return Reply.ok("修改成功");
        });
        r.put("/api/member/delAddress", req -> {
            all.remove(find(req));
            return Reply.ok("删除成功");
        });
        r.put("/api/member/defaultAddress", req -> {
            makeDefault(find(req));
            return Reply.ok("设置成功");
        });
    }

    private List<Address> of(Accounts.User u) {
        List<Address> list = new ArrayList<>();
        for (Address a : all) if (a.owner == u) list.add(a);
        return list;
    }

    /** The user's address named by address_id. */
    private Address find(Req req) throws Fail {
        Accounts.User u = server.accounts.user(req);
        for (Address a : all) if (a.owner == u && a.id.equals(req.param("address_id"))) return a;
        throw new Fail("地址不存在");
    }

    /** Sets a's fields from the request (form fields or JSON body; region is "province,city,county"). */
    private static void fill(Address a, Req req) throws Fail {
        String name = req.need("name", "请输入姓名");
        String mobile = req.need("mobile", "请输入电话");
        String[] region = req.need("region", "请选择省市区").split(",");
        String address = req.need("address", "请填写详细地址");
        if (region.length != 3) throw new Fail("请选择省市区");
        a.name = name;
        a.mobile = mobile;
        a.province = region[0];
        a.city = region[1];
        a.county = region[2];
        a.address = address;
    }

    private Reply add(Req req) throws Fail {
        Accounts.User u = server.accounts.user(req);
        Address a = new Address(u);
        fill(a, req);
        boolean noDefault = true;
        for (Address b : of(u)) noDefault &= !b.isDefault;
        a.id = String.valueOf(++lastId);
        all.add(a);
        if (noDefault || req.param("default_status").equals("1")) makeDefault(a);
        return Reply.ok("添加成功");
    }

    private void makeDefault(Address a) {
        for (Address b : of(a.owner)) b.isDefault = b == a;
    }
}
