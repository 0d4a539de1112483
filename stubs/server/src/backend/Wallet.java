// Part of the stand-in for the app's backend, which can't be had here (see Server.java).
package backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Wallet: balance history, recharge, withdrawal and bank cards. A recharge stays pending: only WeChat's
 * confirmation would credit it, and WeChat is not rebuilt here.
 */
final class Wallet implements Server.Module {

    /** A bank card bound by a user. */
    private static final class Card {
        final String id;
        final Accounts.User owner;
        final String name, idCard, bankName, number, mobile;

        Card(String id, Accounts.User owner, Req req) throws Fail {
            this.id = id;
            this.owner = owner;
            name = req.need("name", "请输入持卡人姓名");
            idCard = req.need("ID_card", "请输入身份证号");
            bankName = req.need("bank_name", "请输入开户银行");
            number = req.need("card_number", "请输入银行卡号");
            mobile = req.need("mobile", "请输入手机号");
            if (!idCard.matches("\\d{17}[\\dXx]")) throw new Fail("身份证号格式错误");
            if (!number.matches("\\d{12,19}")) throw new Fail("银行卡号格式错误");
            if (!mobile.matches("\\d{11}")) throw new Fail("手机号格式错误");
        }

        Map<String, Object> json() {
            return Reply.obj("id", id, "bank_name", bankName, "bank_num", number.substring(number.length() - 4));
        }
    }

    private final Server server;
    private final List<Card> cards = new ArrayList<>();
    /** Recharges waiting for a payment: {user id, amount}, by id "r1", "r2", ... */
    private final List<Object[]> recharges = new ArrayList<>();
    private int cardCount;

    Wallet(Server server) {
        this.server = server;
    }

    @Override
    public void routes(Map<String, Server.Handler> r) {
        r.put("/api/member/myBalance", this::balance);
        r.put("/api/member/recharge", this::recharge);
        r.put("/api/member/withdraw", this::withdraw);
        r.put("/api/member/myCards", req -> {
            Accounts.User u = server.accounts.user(req);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Card c : cards) if (c.owner == u) list.add(c.json());
            return Reply.ok("获取成功", list);
        });
        r.put("/api/member/addCard", this::addCard);
        r.put("/api/account/bank_card_relieve", req -> {
            cards.remove(card(server.accounts.user(req), req.param("cid")));
            return Reply.ok("解绑成功");
        });
    }

    /** One page (page, page_size; default 1, 20) of the user's ledger, newest first. */
    private Reply balance(Req req) throws Fail {
        List<Map<String, Object>> ledger = server.accounts.user(req).ledger;
        return Reply.ok("获取成功", req.page(ledger, 20));
    }

    private Reply recharge(Req req) throws Fail {
        Accounts.User u = server.accounts.user(req);
        BigDecimal amount = amount(req);
        String id = "r" + (recharges.size() + 1);
        recharges.add(new Object[]{u.id, amount});
        return Reply.ok("下单成功", WeChatPay.request("wx_prepay_" + id));
    }

    private Reply withdraw(Req req) throws Fail {
        Accounts.User u = server.accounts.user(req);
        Card c = card(u, req.param("card_id"));
        BigDecimal amount = amount(req);
        if (amount.compareTo(u.balance) > 0) throw new Fail("提现金额不能大于余额");
        server.accounts.debit(u, amount, "提现到" + c.bankName + "(" + c.json().get("bank_num") + ")");
        return Reply.ok("提现申请已提交");
    }

    private Reply addCard(Req req) throws Fail {
        Accounts.User u = server.accounts.user(req);
        Card card = new Card("c" + ++cardCount, u, req);
        for (Card c : cards) if (c.owner == u && c.number.equals(card.number)) throw new Fail("该银行卡已绑定");
        cards.add(card);
        return Reply.ok("添加成功");
    }

    private Card card(Accounts.User u, String id) throws Fail {
        for (Card c : cards) if (c.owner == u && c.id.equals(id)) return c;
        throw new Fail("请选择银行卡");
    }

    /** The amount field: a number above 0. */
    private static BigDecimal amount(Req req) throws Fail {
        try {
            BigDecimal a = new BigDecimal(req.need("amount", "请填写金额")).setScale(2);
            if (a.signum() > 0) return a;
        } catch (NumberFormatException | ArithmeticException ignored) {
        }
        throw new Fail("请填写正确的金额");
    }
}
