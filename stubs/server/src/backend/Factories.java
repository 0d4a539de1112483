// Part of the stand-in for the app's backend, which can't be had here (see Server.java).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Repair factories: the ones in factories.json and, after them, the applications the platform approved.
 * One application per account: status 1 under review, 2 approved, 3 refused (a refused one may be sent again).
 */
final class Factories implements Server.Module {
    private final Server server;
    private final Iterable<JsonElement> listed = Catalogue.load("factories.json").getAsJsonArray("factories");
    /** Applications by the applicant's account mobile, in the shape applyInfo answers. */
    private final Map<String, Map<String, Object>> applications = new HashMap<>();

    Factories(Server server) {
        this.server = server;
    }

    @Override
    public void routes(Map<String, Server.Handler> r) {
        r.put("/api/factory/getList", req -> {
            List<Object> list = new ArrayList<>();
            listed.forEach(list::add);
            for (Map<String, Object> a : applications.values()) {
                if (a.get("status").equals(2)) {
                    list.add(Reply.obj("image", ((List<?>) a.get("images")).get(0), "name", a.get("name"),
                            "address", a.get("address"), "mobile", a.get("mobile")));
                }
            }
            return Reply.ok("获取成功", req.page(list, 20));
        });
        r.put("/api/factory/applyInfo", req -> Reply.ok("获取成功", applications.get(server.accounts.user(req).mobile)));
        r.put("/api/factory/apply", this::apply);
        // The platform's admin side, which the app never calls: decides the application of the account with
        // this mobile; status 2 approves it (it joins getList), 3 refuses it; note becomes its admin_note.
        r.put("/admin/factory/review", req -> {
            Map<String, Object> a = applications.get(req.param("mobile"));
            if (a == null) throw new Fail("申请不存在");
            if (!a.get("status").equals(1)) throw new Fail("该申请已审核");
            int status = req.param("status").equals("2") ? 2 : 3;
            a.put("status", status);
            a.put("admin_note", req.param("note").isEmpty() ? null : req.param("note"));
            return Reply.ok(status == 2 ? "已通过" : "已拒绝");
        });
    }

    /** Takes the JSON body {name, mobile, address, content, images: [url]} as the account's application. */
    private Reply apply(Req req) throws Fail {
        Accounts.User u = server.accounts.user(req);
        Map<String, Object> old = applications.get(u.mobile);
        if (old != null && !old.get("status").equals(3)) throw new Fail(old.get("status").equals(1) ? "申请审核中" : "申请已通过");
        JsonObject body = req.json();
        List<String> images = new ArrayList<>();
        if (body != null && body.has("images")) body.getAsJsonArray("images").forEach(e -> {
            if (!e.getAsString().isEmpty()) images.add(e.getAsString());
        });
        Map<String, Object> a = Reply.obj("name", req.need("name", "请填写维修厂名称"), "mobile", req.need("mobile", "请填写联系电话"),
                "address", req.need("address", "请填写维修厂地址"), "content", req.need("content", "请填写维修厂简介"),
                "images", images, "status", 1, "admin_note", null);
        if (images.isEmpty()) throw new Fail("请上传门店照片");
        applications.put(u.mobile, a);
        return Reply.ok("提交成功，请等待审核");
    }
}
