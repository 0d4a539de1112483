// Part of the stand-in for the app's backend, which can't be had here (see Server.java).
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Messages the server wrote to each account, newest first, with their read flags. The welcome message of a new
 * account is written the first time this module sees the account (registration itself is Accounts' part).
 */
final class Messages implements Server.Module {
    /** Messages a page, as the app's list asks. */
    private static final int PAGE = 10;

    private final Server server;
    /** Each user's messages, newest first: {title, content, create_time, is_read}. */
    private final Map<Accounts.User, List<Map<String, Object>>> byUser = new HashMap<>();

    Messages(Server server) {
        this.server = server;
    }

    @Override
    public void routes(Map<String, Server.Handler> r) {
        r.put("/api/member/myMessage", this::page);
    }

    /** Page page (from 1) of the user's messages. */
    private Reply page(Req req) throws Fail {
        List<Map<String, Object>> list = of(server.accounts.user(req));
        return Reply.ok("获取成功", req.page(list, PAGE));
    }

    private List<Map<String, Object>> of(Accounts.User u) {
        return byUser.computeIfAbsent(u, k -> {
            List<Map<String, Object>> list = new ArrayList<>();
            list.add(Reply.obj("title", "欢迎注册", "content", "您的账号 " + u.mobile + " 已注册成功，欢迎使用。",
                    "create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()), "is_read", 0));
            return list;
        });
    }
}
