/*
 * The mall page wires its six entry views in initView and routes them in onClick. VoucherActivity
 * and OrchardActivity open through Anko's reified startActivity, and the other entries open
 * through each target's newIntent.
 */
package com.callano.lycx.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.callano.lycx.R
import com.callano.lycx.base.BaseActivity
import kotlinx.android.synthetic.main.activity_shop.*
import org.jetbrains.anko.startActivity

/**
 * The mall page: its entries open the goods and meal searches, the business school, the orchard,
 * the vouchers and the shop-owner page.
 */
class ShopActivity : BaseActivity(), View.OnClickListener {
    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, ShopActivity::class.java)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        tvTitle.text = "商城"
        // These six views are the only ones given this activity as click listener, so the when in
        // onClick covers every view it can receive.
        listOf(vSearchGoods, vSearchMeals, vBusinessSchool, vOrchard, vVoucher, vShopBoss).forEach { it.setOnClickListener(this) }
    }

    override fun onClick(v: View) {
        when (v) {
            // Both searches open the same SearchActivity and differ only in the type string, "2"
            // for the goods entry and "1" for the meals entry.
            vSearchGoods -> startActivity(SearchActivity.newIntent(this, "2"))
            vSearchMeals -> startActivity(SearchActivity.newIntent(this, "1"))
            vBusinessSchool -> startActivity(BusinessSchoolActivity.newIntent(this))
            vOrchard -> startActivity<OrchardActivity>()
            vVoucher -> startActivity<VoucherActivity>()
            vShopBoss -> startActivity(ShopBoosActivity.newIntent(this))
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_shop
    }
}
