/*
 * Verifies a member's spend for the store id it is given. Each onResume, getData loads the VIP
 * flag and the food and wine discount rates, and two price watchers turn typed amounts into
 * discounted prices and totals. Four one-character code boxes pass focus along. Both watchers
 * share the four price fields, so each total uses the other category's last amounts. Confirm posts
 * the amounts and the joined code, then opens the pay screen with the returned sn, and this screen
 * closes when that one returns RESULT_OK.
 */
package com.callano.lycx.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.callano.lycx.R
import com.callano.lycx.base.BaseActivity
import com.callano.lycx.bean.MemberVerifyBean
import com.callano.lycx.net.HttpHelper
import com.callano.lycx.net.MyCallback
import com.callano.lycx.net.StringCallback
import com.callano.lycx.util.toast

import java.math.BigDecimal
import java.util.HashMap
import java.util.Locale

import org.json.JSONObject

/**
 * 会员验证界面
 */
class MemberVerifyActivity : BaseActivity() {

    companion object {
        
        @JvmStatic
        fun newIntent(context: Context, id: String): Intent {
            val intent = Intent(context, MemberVerifyActivity::class.java)
            intent.putExtra("id", id)
            return intent
        }
    }
    
    /**
     * Read on first use, after the intent is set; getData passes it to memberVerify and confirm
     * sends it as "sid".
     */
    private val id by lazy { intent.getStringExtra("id") }
    
    /**
     * These hold the last parsed amounts and their discounted values as Float. Each watcher
     * rewrites only its own pair and reads the other pair for the totals, so a category that has
     * not been typed into counts as 0.
     */
    private var foodPrice = 0f
    private var winePrice = 0f
    private var discountFoodPrice = 0f
    private var discountWinePrice = 0f

    /**
     * Both stay empty until getData fills them. Until then the price watchers fail on the empty
     * string and change nothing; getData then prices the amounts already typed.
     */
    private var foodDiscount = ""
    private var wineDiscount = ""

    override fun layoutId() = R.layout.activity_member_verify

    override fun initView(savedInstanceState: Bundle?) {
        tvTitle.text = "会员验证"

        findViewById<EditText>(R.id.etFoodPrice).addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(p0: Editable?) {

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                try {
                    // Discounts are in tenths (折): price × discount × 0.1, rounded half-up to 2
                    // places. For example, 100 at discount "8.5" gives 100 × 8.5 × 0.1 = 85.00.
                    val oneTenth = BigDecimal("0.1")
                    val discount = BigDecimal(foodDiscount)
                    // An emptied box counts as 0. Non-numeric text throws here and lands in the
                    // catch, so the previous amounts and labels stay as they were.
                    val priceTmp = BigDecimal(p0.toString().ifEmpty { "0" })
                    //折扣价格
                    if (foodDiscount.toFloat() > 0) {
                        // Reached only for a positive discount.
                        val discountPrice = priceTmp.multiply(discount).multiply(oneTenth).setScale(2, BigDecimal.ROUND_HALF_UP)
                        foodPrice = priceTmp.toFloat()
                        discountFoodPrice = discountPrice.toFloat()
                        findViewById<TextView>(R.id.tvFoodDiscountPrice).text = String.format(Locale.CHINA, "%s", discountPrice)
                    } else {
                        // A discount of 0 or below gives no reduction, so both values are the
                        // typed amount.
                        foodPrice = priceTmp.toFloat()
                        discountFoodPrice = priceTmp.toFloat()
                        findViewById<TextView>(R.id.tvFoodDiscountPrice).text = String.format(Locale.CHINA, "%s", priceTmp)
                    }

                    // The totals are Float sums turned into strings, so BigDecimal subtracts their
                    // decimal text. Discounted minus original is 0 or negative: 85.0 - 100.0 shows
                    // "-15.0".
                    val bigDecimalDiscountPrice = BigDecimal("" + (discountFoodPrice + discountWinePrice))
                    val bigDecimalPrice = BigDecimal("" + (foodPrice + winePrice))
                    findViewById<TextView>(R.id.tvAllDiscountPrice).text = String.format("%s", bigDecimalDiscountPrice.subtract(bigDecimalPrice).toString())

                    // The amount payable is the Float sum of both discounted prices and shows as
                    // text such as "85.0".
                    findViewById<TextView>(R.id.tvRealPayPrice).text = String.format("%s", discountFoodPrice + discountWinePrice)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        findViewById<EditText>(R.id.etWinePrice).addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(p0: Editable?) {

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // Same steps as the food watcher, but with wineDiscount and the wine pair; the totals
            // still add the food pair's last values.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                try {
                    val oneTenth = BigDecimal("0.1")
                    val discount = BigDecimal(wineDiscount)
                    val priceTmp = BigDecimal(p0.toString().ifEmpty { "0" })
                    //折扣价格
                    if (wineDiscount.toFloat() > 0) {
                        val discountPrice = priceTmp.multiply(discount).multiply(oneTenth).setScale(2, BigDecimal.ROUND_HALF_UP)
                        winePrice = priceTmp.toFloat()
                        discountWinePrice = discountPrice.toFloat()
                        findViewById<TextView>(R.id.tvWineDiscountPrice).text = String.format(Locale.CHINA, "%s", discountPrice)
                    } else {
                        winePrice = priceTmp.toFloat()
                        discountWinePrice = priceTmp.toFloat()
                        findViewById<TextView>(R.id.tvWineDiscountPrice).text = String.format(Locale.CHINA, "%s", priceTmp)
                    }

                    val bigDecimalDiscountPrice = BigDecimal("" + (discountFoodPrice + discountWinePrice))
                    val bigDecimalPrice = BigDecimal("" + (foodPrice + winePrice))
                    findViewById<TextView>(R.id.tvAllDiscountPrice).text = String.format("%s", bigDecimalDiscountPrice.subtract(bigDecimalPrice).toString())

                    findViewById<TextView>(R.id.tvRealPayPrice).text = String.format("%s", discountFoodPrice + discountWinePrice)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        findViewById<EditText>(R.id.etCode1).addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(p0: Editable?) {

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // p3 is the number of characters just inserted, so typing moves focus to the next box
            // while a deletion (p3 = 0) does not; etCode4 has no watcher and ends the chain.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if (p3 > 0){
                    findViewById<EditText>(R.id.etCode2).requestFocus()
                }
            }
        })

        findViewById<EditText>(R.id.etCode2).addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(p0: Editable?) {

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if (p3 > 0){
                    findViewById<EditText>(R.id.etCode3).requestFocus()
                }
            }
        })

        findViewById<EditText>(R.id.etCode3).addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(p0: Editable?) {

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if (p3 > 0){
                    findViewById<EditText>(R.id.etCode4).requestFocus()
                }
            }
        })
        
        // Opens the purchase screen. When the user returns, onResume reruns getData, which hides
        // this row once is_vip is 1.
        findViewById<LinearLayout>(R.id.layoutBuyVip).setOnClickListener { 
            startActivity(PreparePayActivity.newIntent(this, ""))
        }

        findViewById<TextView>(R.id.vConfirm).setOnClickListener { confirm() }
    }
    
    /**
     * Runs on every onResume, so returning from buying VIP reloads is_vip and the discounts.
     * Amounts already typed are then recalculated with them.
     */
    private fun getData() {
        // A failure only shows a toast, so the discounts stay as they were (still empty on the
        // first load) and the watchers keep changing nothing.
        HttpHelper.memberVerify(id, object : MyCallback<MemberVerifyBean>() {
            override fun onFail(msg: String) {
                toast(msg)
            }

            override fun onResponse(bean: MemberVerifyBean) {
                val data = bean.data

                // Any other value leaves the row as laid out.
                if (data.is_vip == 1){
                    findViewById<LinearLayout>(R.id.layoutBuyVip).visibility = View.GONE
                }

                // Stored before the labels and the re-run below, because the watchers read these
                // fields.
                foodDiscount = data.food_discount
                wineDiscount = data.wine_discount

                // The labels change only for a positive discount; otherwise the layout's text
                // stays.
                if (foodDiscount.toFloat() > 0){
                    findViewById<TextView>(R.id.tvFoodDiscount).text = String.format("会员折扣%s折，折后价", foodDiscount)
                }

                if (wineDiscount.toFloat() > 0){
                    findViewById<TextView>(R.id.tvWineDiscount).text = String.format("会员折扣%s折，折后价", wineDiscount)
                }

                // Putting a typed amount in its own place runs its watcher with these discounts and
                // leaves the cursor where it was.
                for (box in listOf(findViewById<EditText>(R.id.etFoodPrice), findViewById<EditText>(R.id.etWinePrice))) {
                    if (box.text.isNotEmpty()) box.text.replace(0, box.length(), box.text.toString())
                }
            }
        })
    }

    /**
     * Sends the last parsed amounts as Float strings such as "100.0", not the box text. The code
     * is the four boxes joined in order, so an empty box makes it shorter.
     */
    private fun confirm() {
        val map = HashMap<String, String>()
        map["sid"] = id
        map["food_amount"] = foodPrice.toString()
        map["wine_amount"] = winePrice.toString()
        map["code"] = "${findViewById<EditText>(R.id.etCode1).text.toString()}${findViewById<EditText>(R.id.etCode2).text.toString()}${findViewById<EditText>(R.id.etCode3).text.toString()}${findViewById<EditText>(R.id.etCode4).text.toString()}"

        HttpHelper.confirmVerify(map, object : StringCallback() {
            override fun onFail(code: Int, msg: String) {
                toast(msg)
            }

            override fun onResponse(json: JSONObject, msg: String) {
                toast(msg)

                // Uses request code 1; onActivityResult does not check it and closes this screen
                // on any RESULT_OK.
                startActivityForResult(PreparePayActivity.newIntent(this@MemberVerifyActivity, json.getString("sn")), 1)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        getData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK){
            finish()
        }
    }
}
