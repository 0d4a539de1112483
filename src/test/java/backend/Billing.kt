package backend

import java.math.BigDecimal

/**
 * What the billing service (WeChat Pay) would confirm and its stand-in never does: here, in the tests alone,
 * a recharge is settled as paid.
 */
object Billing {

    /** Credits yuan to the account holding token, as a recharge paid through WeChat would. */
    fun topUp(server: Server, token: String, yuan: String) {
        val accounts = server.accounts()
        accounts.credit(accounts.user(token), BigDecimal(yuan), "充值")
    }
}
