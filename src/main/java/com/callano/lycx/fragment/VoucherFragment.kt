package com.callano.lycx.fragment

import androidx.recyclerview.widget.LinearLayoutManager

import com.callano.lycx.R
import com.callano.lycx.adapter.VoucherAdapter
import com.callano.lycx.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_voucher.*

/**
 * One page of 我的代金券. No request serves vouchers, so the list stays empty.
 */
class VoucherFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_voucher

    override fun init() {
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = VoucherAdapter()
    }
}
