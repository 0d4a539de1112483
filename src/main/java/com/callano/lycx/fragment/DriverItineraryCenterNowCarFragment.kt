/*
 * Shows driver itineraries in a RecyclerView with pull refresh. init() builds the RefreshHelper,
 * with this fragment as its refresh listener, and the adapter. It then asks for page "1" through
 * onRefreshData. Tapping a row opens DriverItineraryDetailActivity for that row's id.
 */
package com.callano.lycx.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.callano.lycx.R
import com.callano.lycx.activity.DriverItineraryDetailActivity
import com.callano.lycx.adapter.DriverItineraryAdapter
import com.callano.lycx.base.BaseFragment
import com.callano.lycx.listener.OnCustomRefreshListener
import com.callano.lycx.listener.OnItemClickListener
import com.callano.lycx.util.RefreshHelper

import kotlinx.android.synthetic.main.fragment_driver_itinerary_center.view.*

class DriverItineraryCenterNowCarFragment : BaseFragment(), View.OnClickListener, OnItemClickListener, OnCustomRefreshListener {
    private var page = 1
    private var startDistrict = ""
    private var endDistrict = ""
    // Not private, because DriverItineraryCenterNowCarCallback reads it. Reading it before init()
    // has run throws UninitializedPropertyAccessException.
    lateinit var refreshHelper: RefreshHelper
    // Also read by DriverItineraryCenterNowCarCallback, and by onItemClick to find the tapped row.
    lateinit var adapter: DriverItineraryAdapter

    companion object {
        /**
         * The arguments are an empty Bundle, so nothing is passed in at creation.
         */
        fun newInstance() = DriverItineraryCenterNowCarFragment().apply {
            arguments = Bundle()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_driver_itinerary_center

    override fun init() {
        // view!! requires init() to run after the fragment's view exists; otherwise it throws.
        refreshHelper = RefreshHelper(view!!.refreshLayout, this)
        adapter = DriverItineraryAdapter()
        adapter.onItemClickListener = this
        view!!.recyclerView.layoutManager = LinearLayoutManager(mContext)
        view!!.recyclerView.adapter = adapter
        onRefreshData("1")
    }

    private fun getData(page: String) {
    }

    override fun onClick(v: View) {
    }

    override fun onRefreshData(page: String) {
        getData(page)
    }

    // The position must be within adapter.dataList, or the lookup throws
    // IndexOutOfBoundsException.
    override fun onItemClick(v: View?, position: Int) {
        val id = adapter.dataList[position].id //行程id
        startActivity(DriverItineraryDetailActivity.newIntent(mContext, id))
    }
}
