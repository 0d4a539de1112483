/*
 * Fills each driver order row with its time, status, route, fare, seats and remark, and turns the
 * order's status code into one action button. Each button click passes the order id to the
 * Callback set on the adapter. Rows with child orders show a nested list backed by
 * DriverOrderPushDetailAdapter. Tapping the start or end address opens the AMap route page in
 * driving mode, using a point parsed from a "lat,lon" string. While callback is null, button
 * clicks do nothing.
 */
package com.callano.lycx.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Poi
import com.amap.api.navi.AmapNaviPage
import com.amap.api.navi.AmapNaviParams
import com.amap.api.navi.AmapNaviType
import com.callano.lycx.R
import com.callano.lycx.base.BaseAdapter
import com.callano.lycx.base.BaseViewHolder
import com.callano.lycx.bean.DriverOrderPushBean

/**
 * 司机端订单列表适配器
 */
class DriverOrderPushAdapter : BaseAdapter<DriverOrderPushBean.DataBean>() {
    override fun layoutId(): Int = R.layout.item_driver_order_push
    override fun getViewHolder(view: View): Holder = Holder(view)

    /**
     * Each click listener reads this field when the click happens, through a safe call, so a
     * callback assigned after binding still reaches rows that are already shown.
     */
    var callback: Callback? = null

    inner class Holder(itemView: View) : BaseViewHolder<DriverOrderPushBean.DataBean>(itemView) {
        override fun bindData(bean: DriverOrderPushBean.DataBean) {
            itemView.findViewById<TextView>(R.id.tvTime).text = String.format("时间：%s", bean.order_time_txt)
            itemView.findViewById<TextView>(R.id.tvStatus).text = bean.statusTxt
            itemView.findViewById<TextView>(R.id.tvStartAddress).text = bean.from
            itemView.findViewById<TextView>(R.id.tvEndAddress).text = bean.to
            itemView.findViewById<TextView>(R.id.tvFee).text = bean.amount
            itemView.findViewById<TextView>(R.id.tvSitNum).text = String.format("可载人数：%s人", bean.max_num)
            // The taken count is max_num minus res_num, each converted with toInt; for max_num 4
            // and res_num 1 the row shows 已接3人.
            val sitNum = bean.max_num.toInt() - bean.res_num.toInt()
            itemView.findViewById<TextView>(R.id.tvTakeNum).text = String.format("已接%s人", sitNum)

            // The listeners are set again on every bind, so a recycled row opens navigation for
            // the bean it currently shows, not one it showed before.
            itemView.findViewById<LinearLayout>(R.id.vStartAddress).setOnClickListener { nav(bean.from, bean.f_latlng, itemView) }
            itemView.findViewById<LinearLayout>(R.id.vEndAddress).setOnClickListener { nav(bean.to, bean.t_latlng, itemView) }

            itemView.findViewById<TextView>(R.id.tvRemark).text = String.format("备注：%s", bean.remark)

            // The nested section's visibility is set in both branches, because a recycled row may
            // still carry the state of its last order. A new detail adapter and layout manager are
            // created on every bind.
            val hasChild = bean.child_orders.isNotEmpty()
            if (hasChild) {
                itemView.findViewById<LinearLayout>(R.id.layout_content).visibility = View.VISIBLE
                val mAdapter = DriverOrderPushDetailAdapter()
                mAdapter.dataList = bean.child_orders
                itemView.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(mContext)
                itemView.findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
            } else {
                itemView.findViewById<LinearLayout>(R.id.layout_content).visibility = View.GONE
            }

            // Each branch sets the visibility of both buttons itself, because the row may be
            // recycled. A status outside 0 to 4 changes neither the buttons nor the status color,
            // so they keep whatever the last order bound to this view left.
            when (bean.status) {
                // Status 0 and status 4 both offer only 删除订单, which reports the id through onDel.
                0 -> {
                    itemView.findViewById<LinearLayout>(R.id.layoutBtn).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tvStatus).setTextColor(ContextCompat.getColor(itemView.context, R.color.text_gray))
                    itemView.findViewById<TextView>(R.id.vCancel).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.vOK).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.vCancel).text = "删除订单"
                    itemView.findViewById<TextView>(R.id.vCancel).setOnClickListener {
                        callback?.onDel(bean.id)
                    }
                }
                // The button for status 1 depends on child orders: with children it shows 去接乘客 and
                // calls onGoTake; without them it shows 取消订单 and calls onCancel.
                1 -> {
                    itemView.findViewById<LinearLayout>(R.id.layoutBtn).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tvStatus).setTextColor(ContextCompat.getColor(itemView.context, R.color.text_red))
                    if (hasChild) {
                        itemView.findViewById<TextView>(R.id.vCancel).visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.vOK).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.vOK).text = "去接乘客"
                        itemView.findViewById<TextView>(R.id.vOK).setOnClickListener {
                            callback?.onGoTake(bean.id)
                        }
                    } else {
                        itemView.findViewById<TextView>(R.id.vCancel).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.vOK).visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.vCancel).text = "取消订单"
                        itemView.findViewById<TextView>(R.id.vCancel).setOnClickListener {
                            callback?.onCancel(bean.id)
                        }
                    }
                }
                // Status 2 offers only 立即出发, which reports the id through onGoDestination.
                2 -> {
                    itemView.findViewById<LinearLayout>(R.id.layoutBtn).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tvStatus).setTextColor(ContextCompat.getColor(itemView.context, R.color.blue))
                    itemView.findViewById<TextView>(R.id.vCancel).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.vOK).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.vOK).text = "立即出发"
                    itemView.findViewById<TextView>(R.id.vOK).setOnClickListener {
                        callback?.onGoDestination(bean.id)
                    }
                }
                // Status 3 offers only 到达目的地, which reports the id through onArrived.
                3 -> {
                    itemView.findViewById<LinearLayout>(R.id.layoutBtn).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tvStatus).setTextColor(ContextCompat.getColor(itemView.context, R.color.blue))
                    itemView.findViewById<TextView>(R.id.vCancel).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.vOK).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.vOK).text = "到达目的地"
                    itemView.findViewById<TextView>(R.id.vOK).setOnClickListener {
                        callback?.onArrived(bean.id)
                    }
                }
                4 -> {
                    itemView.findViewById<LinearLayout>(R.id.layoutBtn).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tvStatus).setTextColor(ContextCompat.getColor(itemView.context, R.color.blue))
                    itemView.findViewById<TextView>(R.id.vCancel).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.vOK).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.vCancel).text = "删除订单"
                    itemView.findViewById<TextView>(R.id.vCancel).setOnClickListener {
                        callback?.onDel(bean.id)
                    }
                }
            }
        }

        /**
         * 地图导航
         * @param address 目的地的地址
         * @param point 目的地的经纬度
         */
        fun nav(address: String, point: String, view: View) {
            // The point must be latitude first, then longitude, split on a comma; "30.5,114.3"
            // gives LatLng(30.5, 114.3). A string with no comma throws IndexOutOfBoundsException,
            // and a part that is not a number throws NumberFormatException.
            val points = point.split(",")
            val lat = points[0].toDouble()
            val lon = points[1].toDouble()
            val latLng = LatLng(lat, lon)
            // Only the end Poi is given, built from the address and point with an empty id; the
            // start and waypoint arguments are null, and the route type is DRIVER.
            AmapNaviPage.getInstance().showRouteActivity(view.context, AmapNaviParams(null, null, Poi(address, latLng, ""), AmapNaviType.DRIVER), null)
        }
    }

    /**
     * Each method receives the id of the order whose button was tapped. Which method is called
     * depends on the status and child-order branch chosen in bindData.
     */
    interface Callback {
        fun onDel(id: String)
        fun onCancel(id: String)
        fun onGoTake(id: String)
        fun onGoDestination(id: String)
        fun onArrived(id: String)
    }
}
