/*
 * Bottom dialog that lists coupons parsed from a JSON argument and reports the user's pick through
 * Callback. getInstance packs the JSON and the preselected coupon id into arguments, and
 * onViewCreated parses them, flags the matching coupon and binds the list to the adapter. A click
 * toggles the flags and redraws, then after 200 ms calls onChoose and dismisses.
 */
package com.callano.lycx.weight

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.callano.lycx.R
import com.callano.lycx.adapter.CouponChooseAdapter
import com.callano.lycx.bean.CouponBean
import com.callano.lycx.listener.OnItemClickListener

class ChooseCouponDialog : BottomDialog() {

    interface Callback {
        fun onChoose(id: String, price: String, limitPrice: String)
    }

    /**
     * Assigned in onViewCreated, and reading it earlier throws.
     */
    internal lateinit var adapter: CouponChooseAdapter
    @JvmField
    var callback: Callback? = null

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    companion object {
        @JvmStatic
        fun getInstance(data: String, id: String): ChooseCouponDialog {
            val dialog = ChooseCouponDialog()
            val bundle = Bundle()
            bundle.putString("data", data)
            bundle.putString("id", id)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_choose_coupon, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val arguments = arguments ?: return
        val s = arguments.getString("data") ?: ""
        val list = Gson().fromJson<List<CouponBean>>(s,
            object : TypeToken<List<CouponBean>>() {
            }.type)
        // An empty list shows the empty image, but the adapter is still bound below.
        if (list.isEmpty()) {
            requireView().findViewById<ImageView>(R.id.vEmpty).visibility = View.VISIBLE
        } else {
            val chooseId = arguments.getString("id") ?: ""
            // Only the first coupon with a matching id is flagged, and no match leaves every
            // coupon unflagged.
            list.find {
                it.id == chooseId
            }?.apply {
                isChoose = true
            }
        }
        adapter = CouponChooseAdapter()
        adapter.dataList = list
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(requireContext());
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // Example: coupon 2 is chosen and coupon 0 is tapped, so coupon 0 is set, coupon 2
                // is cleared and onChoose gets coupon 0. If coupon 2 is tapped again instead, it
                // is set and then cleared as the chosen one, so onChoose gets empty values.
                val chosen = list.find { it.isChoose }
                val item = list[position]
                item.isChoose = true
                // Clicking the already chosen coupon clears the choice
                chosen?.apply {
                    isChoose = false
                }
                adapter.notifyDataSetChanged()
                // The 200 ms delay lets the redrawn selection show before the callback fires and
                // the dialog closes.
                requireView().findViewById<ImageView>(R.id.vClose).postDelayed({
                    if (item.isChoose) {
                        callback?.onChoose(item.id, item.amount, item.limit_amount)
                    } else {
                        // An empty id and zero amounts report that no coupon is chosen.
                        callback?.onChoose("", "0", "0")
                    }
                    dismiss()
                }, 200)

            }

        })
        requireView().findViewById<ImageView>(R.id.vClose).setOnClickListener {
            dismiss()
        }
    }
}
