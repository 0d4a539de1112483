/*
 * Shows the reserved-car itineraries in a pull-to-refresh list. init() builds the RefreshHelper
 * and adapter and then calls onRefreshData("1"). onRefreshData calls getData, which asks
 * HttpHelper.getPassengerItinerary for 20 rows of that page. The callback either ends the loading
 * state and shows the error, or hands the rows to RefreshHelper.setData with the adapter. A tap on
 * a row opens DriverItineraryDetailActivity with that row's id.
 */
package com.callano.lycx.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.callano.lycx.R
import com.callano.lycx.activity.DriverItineraryDetailActivity
import com.callano.lycx.adapter.DriverItineraryAdapter
import com.callano.lycx.base.BaseFragment
import com.callano.lycx.bean.ItineraryBean
import com.callano.lycx.listener.OnCustomRefreshListener
import com.callano.lycx.listener.OnItemClickListener
import com.callano.lycx.net.HttpHelper
import com.callano.lycx.net.MyCallback
import com.callano.lycx.util.toast
import com.callano.lycx.util.RefreshHelper

import kotlinx.android.synthetic.main.fragment_driver_itinerary_center.view.*

class DriverItineraryCenterReserveCarFragment : BaseFragment(), View.OnClickListener, OnItemClickListener, OnCustomRefreshListener {
    private var page = 1
    private var startDistrict = ""
    private var endDistrict = ""
    private lateinit var refreshHelper: RefreshHelper
    private lateinit var adapter: DriverItineraryAdapter

    companion object {
        fun newInstance() = DriverItineraryCenterReserveCarFragment().apply {
            arguments = Bundle()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_driver_itinerary_center

    override fun init() {
        refreshHelper = RefreshHelper(view!!.refreshLayout, this)
        adapter = DriverItineraryAdapter()
        adapter.onItemClickListener = this
        view!!.recyclerView.layoutManager = LinearLayoutManager(mContext)
        view!!.recyclerView.adapter = adapter
        onRefreshData("1")
    }

    // The page arrives as a string and goes into the map unchanged. For example, "1" sends page=1
    // with page_size=20.
    private fun getData(page: String) {
        //预约的用车
        val map = mutableMapOf(
            "page" to page,
            "page_size" to "20"
        )
        HttpHelper.getPassengerItinerary(map, object : MyCallback<ItineraryBean>() {
            override fun onFail(msg: String) {
                // Ends the loading state before the toast, so a failed request does not leave the
                // list stuck loading.
                refreshHelper.finishLoading()
                toast(this@DriverItineraryCenterReserveCarFragment, msg)
            }

            override fun onResponse(bean: ItineraryBean) {
                // Only the adapter and the row list are passed. The page number is not given to
                // RefreshHelper here.
                refreshHelper.setData(adapter, bean.data)
            }

        })
    }

    override fun onClick(v: View) {
    }

    // Called once from init() with "1". It is also reachable through RefreshHelper, which holds
    // this fragment as its OnCustomRefreshListener.
    override fun onRefreshData(page: String) {
        getData(page)
    }

    override fun onItemClick(v: View?, position: Int) {
        // Uses the tapped position to read the trip's id from the adapter's current data.
        val id = adapter.dataList[position].id //行程id
        startActivity(DriverItineraryDetailActivity.newIntent(mContext, id))
    }
}
