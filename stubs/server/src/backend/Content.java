// Part of the stand-in for the app's backend, which can't be had here (see Server.java).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/** What the backend serves from its catalogue: agreement, privacy policy, articles, review labels and the app's version. */
final class Content implements Server.Module {
    private final JsonObject catalogue = Catalogue.load("catalogue.json");

    @Override
    public void routes(Map<String, Server.Handler> r) {
        r.put("/api/member/memberAgreement", req -> Reply.ok("获取成功", Reply.obj("content", text("agreement"))));
        r.put("/api/member/privacyPolicy", req -> Reply.ok("获取成功", Reply.obj("content", text("policy"))));
        r.put("/api/index/article", req -> {
            JsonElement article = catalogue.get("articles").getAsJsonObject().get(req.param("cid"));
            if (article == null) throw new Fail("文章不存在");
            return Reply.ok("获取成功", article);
        });
        r.put("/api/cjorder/reviewLabel", req -> Reply.ok("获取成功", catalogue.get("reviewLabels")));
        r.put("/api/setting/version", req -> {
            JsonObject v = catalogue.get("version").getAsJsonObject();
            return Reply.ok("获取成功", Reply.obj("newversion", Reply.obj("newversion", v.get("version").getAsString(),
                    "content", v.get("content").getAsString(), "downloadurl", Server.url(req, v.get("path").getAsString()))));
        });
    }

    private String text(String key) {
        return catalogue.get(key).getAsString();
    }
}
