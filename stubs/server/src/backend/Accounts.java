// Part of the stand-in for the app's backend, which can't be had here (see Server.java).
package backend;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;
import java.util.UUID;

/** Accounts: SMS codes, registration, log-in, password, profile, uploads, real name and daily sign-in. */
public final class Accounts implements Server.Module {

    /** One account. */
    static final class User {
        final int id;
        final String mobile;
        String password;
        String nickname;
        String avatar = "";
        String identity = "0";
        BigDecimal balance = BigDecimal.ZERO;
        String jpushId = "";
        String pid = "0";
        Map<String, String> realName;
        /** Changes of the balance, newest first: {source_txt, create_time, amount}. */
        final List<Map<String, Object>> ledger = new ArrayList<>();
        final TreeSet<LocalDate> signs = new TreeSet<>();

        User(int id, String mobile, String password) {
            this.id = id;
            this.mobile = mobile;
            this.password = password;
            this.nickname = "用户" + mobile.substring(mobile.length() - 4);
        }
    }

    private static final long CODE_LIFETIME_MS = 10 * 60 * 1000;

    private final Server server;
    private final Random random = new Random();
    private final Map<String, User> byMobile = new HashMap<>();
    private final Map<String, User> byToken = new HashMap<>();
    /** "mobile|event" to {code, time issued}. */
    private final Map<String, String[]> codes = new HashMap<>();

    Accounts(Server server) {
        this.server = server;
    }

    @Override
    public void routes(Map<String, Server.Handler> r) {
        r.put("/api/member/send", this::sendCode);
        r.put("/api/member/register", this::register);
        r.put("/api/member/login", this::login);
        r.put("/api/member/mobileLogin", this::mobileLogin);
        r.put("/api/member/forgetPwd", this::forgetPwd);
        r.put("/api/member/editPwd", this::editPwd);
        r.put("/api/member/getInfo", this::info);
        r.put("/api/member/upload", this::upload);
        r.put("/api/mine/change_header", req -> {
            user(req).avatar = req.need("header_img", "请上传头像");
            return Reply.ok("修改成功");
        });
        r.put("/api/mine/change_nickname", req -> {
            user(req).nickname = req.need("nickname", "请输入昵称");
            return Reply.ok("修改成功");
        });
        r.put("/api/account/real_name", this::realName);
        r.put("/api/user/daily_sign", this::signDays);
        r.put("/api/user/click_to_sign_in", this::sign);
    }

    /** The signed-in user of req; code 10002 when its token is unknown. */
    User user(Req req) throws Fail {
        return user(req.token());
    }

    /** The user of token; code 10002 when it is unknown. */
    User user(String token) throws Fail {
        User u = byToken.get(token);
        if (u == null) throw new Fail(10002, "请先登录");
        return u;
    }

    /** Adds amount to u's balance, booked under source. */
    void credit(User u, BigDecimal amount, String source) {
        u.balance = u.balance.add(amount);
        book(u, source, "+" + amount.setScale(2).toPlainString());
    }

    /** Takes amount from u's balance, booked under source; refused when the balance is short. */
    void debit(User u, BigDecimal amount, String source) throws Fail {
        if (u.balance.compareTo(amount) < 0) throw new Fail("余额不足");
        u.balance = u.balance.subtract(amount);
        book(u, source, "-" + amount.setScale(2).toPlainString());
    }

    private static void book(User u, String source, String amount) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        u.ledger.add(0, Reply.obj("source_txt", source, "create_time", time, "amount", amount));
    }

    /** The last code issued to mobile for event, or null: what the SMS gateway would have sent. */
    public synchronized String lastCode(String mobile, String event) {
        String[] c = codes.get(mobile + "|" + event);
        return c == null ? null : c[0];
    }

    private Reply sendCode(Req req) throws Fail {
        String mobile = req.need("mobile", "请输入手机号");
        String event = req.need("event", "缺少event");
        if (mobile.length() != 11) throw new Fail("手机号格式错误");
        boolean known = byMobile.containsKey(mobile);
        if (event.equals("register") && known) throw new Fail("该手机号已注册");
        if ((event.equals("login") || event.equals("resetpwd")) && !known) throw new Fail("该手机号未注册");
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(mobile + "|" + event, new String[]{code, String.valueOf(System.currentTimeMillis())});
        System.out.println("[sms stand-in] to " + mobile + " (" + event + "): " + code);
        return Reply.ok("发送成功");
    }

    /** Takes the code issued to mobile for event, if code is it and not expired. */
    private void checkCode(String mobile, String event, String code) throws Fail {
        String[] c = codes.get(mobile + "|" + event);
        if (c == null || !c[0].equals(code) || System.currentTimeMillis() - Long.parseLong(c[1]) > CODE_LIFETIME_MS) {
            throw new Fail("验证码错误");
        }
        codes.remove(mobile + "|" + event);
    }

    private static void checkPassword(String password, String again) throws Fail {
        if (password.length() < 6) throw new Fail("密码不能少于6位");
        if (again != null && !again.equals(password)) throw new Fail("两次输入的密码不一致");
    }

    private Reply session(User u, String msg) {
        String token = UUID.randomUUID().toString().replace("-", "");
        byToken.put(token, u);
        return Reply.ok(msg, Reply.obj("openid", token));
    }

    private Reply register(Req req) throws Fail {
        String mobile = req.need("mobile", "请输入手机号");
        if (byMobile.containsKey(mobile)) throw new Fail("该手机号已注册");
        String password = req.param("password");
        checkPassword(password, null);
        checkCode(mobile, "register", req.param("msg_code"));
        User u = new User(byMobile.size() + 1, mobile, password);
        if (!req.param("pid").isEmpty()) u.pid = req.param("pid");
        byMobile.put(mobile, u);
        return session(u, "注册成功");
    }

    private Reply login(Req req) throws Fail {
        String mobile = req.param("mobile");
        if (mobile.isEmpty()) {
            // a WeChat log-in: no account here is bound to a WeChat openid
            req.need("openid", "请输入手机号");
            throw new Fail(10001, "该微信未绑定账号，请先注册");
        }
        User u = byMobile.get(mobile);
        if (u == null) throw new Fail(10001, "该手机号未注册，请先注册");
        if (!u.password.equals(req.param("password"))) throw new Fail("密码错误");
        u.jpushId = req.param("jpush_id");
        return session(u, "登录成功");
    }

    private Reply mobileLogin(Req req) throws Fail {
        String mobile = req.need("mobile", "请输入手机号");
        User u = byMobile.get(mobile);
        if (u == null) throw new Fail("该手机号未注册");
        checkCode(mobile, "login", req.param("msgcode"));
        u.jpushId = req.param("jpush_id");
        return session(u, "登录成功");
    }

    private Reply forgetPwd(Req req) throws Fail {
        String mobile = req.need("mobile", "请输入手机号");
        User u = byMobile.get(mobile);
        if (u == null) throw new Fail("该手机号未注册");
        checkPassword(req.param("password"), req.param("again_password"));
        checkCode(mobile, req.need("event", "缺少event"), req.param("msg_code"));
        u.password = req.param("password");
        return Reply.ok("密码重置成功");
    }

    private Reply editPwd(Req req) throws Fail {
        User u = user(req);
        if (!u.password.equals(req.param("old_password"))) throw new Fail("原密码错误");
        checkPassword(req.param("password"), req.param("again_password"));
        u.password = req.param("password");
        return Reply.ok("修改成功");
    }

    private Reply info(Req req) throws Fail {
        User u = user(req);
        return Reply.ok("获取成功", Reply.obj("identity", u.identity, "nickname", u.nickname, "header_img", u.avatar,
                "mobile", u.mobile, "balance", u.balance.setScale(2).toPlainString()));
    }

    private Reply upload(Req req) throws Fail {
        user(req);
        byte[] file = req.file("file");
        if (file == null || file.length == 0) throw new Fail("请选择文件");
        String name = "f" + (server.uploads.size() + 1) + ".png";
        server.uploads.put(name, file);
        return Reply.ok("上传成功", Reply.obj("url", Server.url(req, "/uploads/" + name)));
    }

    private Reply realName(Req req) throws Fail {
        User u = user(req);
        Map<String, String> record = new HashMap<>();
        record.put("name", req.need("name", "请输入真实姓名"));
        record.put("ID_num", req.need("ID_num", "请输入身份证号"));
        record.put("positive_image", req.need("positive_image", "请上传身份证正面照"));
        record.put("back_image", req.need("back_image", "请上传身份证反面照"));
        u.realName = record;
        return Reply.ok("提交成功");
    }

    private Reply signDays(Req req) throws Fail {
        User u = user(req);
        LocalDate today = LocalDate.now();
        int run = 0;
        for (LocalDate d = u.signs.contains(today) ? today : today.minusDays(1); u.signs.contains(d); d = d.minusDays(1)) run++;
        List<String> days = new ArrayList<>();
        for (LocalDate d : u.signs) {
            if (d.getYear() == today.getYear() && d.getMonth() == today.getMonth()) days.add(String.valueOf(d.getDayOfMonth()));
        }
        return Reply.ok("获取成功", Reply.obj("issign", u.signs.contains(today) ? "1" : "0",
                "total_day", String.valueOf(u.signs.size()), "add_days", String.valueOf(run), "day_list", days));
    }

    private Reply sign(Req req) throws Fail {
        User u = user(req);
        if (!u.signs.add(LocalDate.now())) throw new Fail("今天已经签到过了");
        return Reply.ok("签到成功");
    }
}
