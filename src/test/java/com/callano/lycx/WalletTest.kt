/*
 * Robolectric tests of the wallet screens (balance history, recharge, withdrawal and bank cards)
 * against a backend that setUp resets and signs into before each test. The helpers balance and
 * addCard call that backend directly, so a test can set up or check server state around what the
 * screens do. Screens are reached from the me menu, built directly, or followed from the intent
 * the previous one started, and results pass between them through receiveResult. Waits run through
 * idleUntil until a list count, text or toast appears.
 */
package com.callano.lycx

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Billing
import com.callano.lycx.activity.AddBankCardActivity
import com.callano.lycx.activity.BalanceActivity
import com.callano.lycx.activity.BankCardDetailActivity
import com.callano.lycx.activity.MyBankCardActivity
import com.callano.lycx.activity.RechargeActivity
import com.callano.lycx.activity.WithdrawActivity
import com.callano.lycx.model.UserInfo
import com.callano.lycx.weight.TipDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WalletTest {
    /**
     * One number serves sign-in, the card's reserved phone and the SMS code lookup in
     * addCardAfterAnSmsCode.
     */
    private val mobile = "13800000001"
    private lateinit var token: String

    @Before
    fun setUp() {
        // Resetting before signing in means no balance, card or history carries over between
        // tests.
        Backend.fresh()
        token = Backend.signIn(mobile)
    }

    /**
     * Read straight from the server as a formatted string such as "0.00", to check state apart
     * from what the screens show.
     */
    private fun balance() = Backend.call("/api/member/getInfo", "openid" to token).getJSONObject("data").getString("balance")

    /**
     * The default number ends in 1234, which the screens show as 工商银行1234 or 工商银行(1234); a second
     * call with it is refused as a duplicate.
     */
    private fun addCard(number: String = "6222020200001234") = Backend.call("/api/member/addCard", "openid" to token,
        "name" to "张三", "ID_card" to "11010119900101123X", "bank_name" to "工商银行", "card_number" to number, "mobile" to mobile)

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * Waits instead of reading once, since toasts that follow a server reply appear only after the
     * looper has run.
     */
    private fun toasted(text: String) = idleUntil { ShadowToast.getTextOfLatestToast() == text }

    @Test
    fun balanceAndItsHistoryByPages() {
        // 21 top-ups of 5 give ¥ 105.00 and 21 history rows; the first load shows 20 of them, so
        // the 21st arrives only on load-more.
        repeat(21) { Billing.topUp(Backend.server, token, "5") }
        val activity = fromMeMenu<BalanceActivity>("余额")
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil { list.adapter!!.itemCount == 20 }
        idleUntil { activity.findViewById<TextView>(R.id.tvBalance).text == "¥ 105.00" }
        assertEquals("充值", list.row(0).text(R.id.tvTitle))
        assertEquals("+5.00", list.row(0).text(R.id.tvContent))
        activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoLoadMore()
        idleUntil { list.adapter!!.itemCount == 21 }
        activity.click(R.id.vRecharge)
        assertEquals(RechargeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun rechargeNeedsAnAmountAndEndsAtWeChat() {
        val activity = Robolectric.buildActivity(RechargeActivity::class.java).setup().get()
        activity.click(R.id.vRecharge)
        assertEquals("请填写金额", ShadowToast.getTextOfLatestToast())
        activity.type(R.id.etMoney, "50")
        activity.click(R.id.vRecharge)
        toasted("微信未安装")
        // The flow stops at the missing WeChat client, so no payment is made and the balance stays
        // at zero.
        assertEquals("0.00", balance())
    }

    @Test
    fun withdrawAllToAPickedCard() {
        Billing.topUp(Backend.server, token, "100")
        addCard()
        // Kept equal to the server balance, since the withdraw screen shows this value (with a
        // full-width ￥, unlike the balance screen's ¥).
        UserInfo.instance.money = "100.00"
        fromMeMenu<BalanceActivity>("余额").click(R.id.vWithdraw)
        val withdraw = opened<WithdrawActivity>()
        withdraw.click(R.id.vWithdraw)
        assertEquals("请填写提现金额", ShadowToast.getTextOfLatestToast())
        assertEquals("￥ 100.00", withdraw.findViewById<TextView>(R.id.tvWithdraw).text.toString())
        withdraw.click(R.id.vAllMoney)
        assertEquals("100.00", withdraw.findViewById<EditText>(R.id.etMoney).text.toString())
        withdraw.click(R.id.tvBankCard)
        // Built from the intent the withdraw screen started, the card list finishes with a result
        // when a row is tapped, where opened from the menu it shows the card's detail instead.
        val pick = shadowOf(withdraw).nextStartedActivity
        val cards = Robolectric.buildActivity(MyBankCardActivity::class.java, pick).setup().get()
        val list = cards.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil { list.adapter!!.itemCount == 1 }
        list.row(0).performClick()
        assertTrue(cards.isFinishing)
        // The picker's result is handed back by hand, since Robolectric does not route it between
        // activities built separately.
        shadowOf(withdraw).receiveResult(pick, shadowOf(cards).resultCode, shadowOf(cards).resultIntent)
        assertEquals("工商银行1234", withdraw.findViewById<TextView>(R.id.tvBankCard).text.toString())
        withdraw.click(R.id.vWithdraw)
        toasted("提现申请已提交")
        assertTrue(withdraw.isFinishing)
        assertEquals("0.00", balance())
    }

    @Test
    fun serverRefusesWithdrawalsItCannotPay() {
        Billing.topUp(Backend.server, token, "10")
        val card = addCard()
        val id = Backend.call("/api/member/myCards", "openid" to token).getJSONArray("data").getJSONObject(0).getString("id")
        UserInfo.instance.money = "10.00"
        val withdraw = Robolectric.buildActivity(WithdrawActivity::class.java).setup().get()
        // 10.01 is one cent over the 10.00 balance, but the first attempt fails on the missing
        // card, so the card check comes first.
        withdraw.type(R.id.etMoney, "10.01")
        withdraw.click(R.id.vWithdraw)
        toasted("请选择银行卡")
        withdraw.click(R.id.tvBankCard)
        // Answers the picker's request directly with the card's id and name, without building the
        // picker.
        shadowOf(withdraw).receiveResult(shadowOf(withdraw).nextStartedActivity, Activity.RESULT_OK, Intent().putExtra("id", id).putExtra("name", "工商银行1234"))
        withdraw.click(R.id.vWithdraw)
        // Refused on the client: the screen stays open and the server balance is untouched, as the
        // last assertion checks.
        toasted("提现金额不能大于余额")
        assertFalse(withdraw.isFinishing)
        // Called straight at the server, an amount of 0 is refused with its own message.
        assertEquals("请填写正确的金额", Backend.call("/api/member/withdraw", "openid" to token, "card_id" to id, "amount" to "0").getString("msg"))
        assertEquals("添加成功", card.getString("msg"))
        assertEquals("该银行卡已绑定", addCard().getString("msg"))
        assertEquals("银行卡号格式错误", addCard("6222").getString("msg"))
        assertEquals("10.00", balance())
    }

    @Test
    fun tappedCardOpensItsDetailAndUnbinds() {
        addCard()
        val cards = fromMeMenu<MyBankCardActivity>("我的银行卡")
        val list = cards.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil { list.adapter!!.itemCount == 1 }
        assertEquals("工商银行(1234)", list.row(0).text(R.id.tvCardName))
        list.row(0).performClick()
        val detail = opened<BankCardDetailActivity>()
        detail.click(R.id.vUnbind)
        // Idling lets the dialog's fragment transaction commit, so it can be found by its "unbind"
        // tag.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        (detail.supportFragmentManager.findFragmentByTag("unbind") as TipDialog).requireView().findViewById<View>(R.id.vOk).performClick()
        toasted("解绑成功")
        assertEquals(0, Backend.call("/api/member/myCards", "openid" to token).getJSONArray("data").length())
    }

    @Test
    fun addCardAfterAnSmsCode() {
        val cards = fromMeMenu<MyBankCardActivity>("我的银行卡")
        cards.click(R.id.vAdd)
        val add = opened<AddBankCardActivity>()
        add.type(R.id.etPhone, "1380000")
        add.click(R.id.vGetCode)
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())
        add.type(R.id.etPhone, mobile)
        add.click(R.id.vGetCode)
        toasted("发送成功")
        // The server keeps the sent code per mobile and purpose, here "bankcart".
        assertTrue(Backend.server.accounts().lastCode(mobile, "bankcart") != null)
        add.type(R.id.etName, "张三")
        add.type(R.id.etIdCardNum, "110101199001011234")
        add.type(R.id.etBankName, "建设银行")
        add.type(R.id.etBankCardNum, "6217000000005678")
        add.click(R.id.vCommit)
        toasted("添加成功")
        assertTrue(add.isFinishing)
        val card = Backend.call("/api/member/myCards", "openid" to token).getJSONArray("data").getJSONObject(0)
        // bank_num holds only the last four digits of 6217000000005678.
        assertEquals("建设银行 5678", card.getString("bank_name") + " " + card.getString("bank_num"))
    }
}
