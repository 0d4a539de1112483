/*
 * Keeps one chosen value per spec group in selected, keyed by the group's adapter position. Each
 * bind rebuilds that group's value chips from scratch and styles the chosen one dark. A tap
 * records the choice and redraws only that group. When every group has a choice, the tap also
 * reports the ids in group order.
 */
package com.callano.lycx.adapter

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.callano.lycx.R
import com.callano.lycx.base.BaseAdapter
import com.callano.lycx.base.BaseViewHolder
import com.callano.lycx.bean.SpecDetailsBean
import com.callano.lycx.util.Dimens
import com.google.android.flexbox.FlexboxLayout

/**
 * One row per spec group with its values; tapping a value selects it in its group. Once every
 * group has a value, the listener gets the selected value ids, one per group in group order.
 */
class SpecAdapter : BaseAdapter<SpecDetailsBean>() {

    interface SpecSelectListener {
        fun onSpecSelected(list: List<String>)
    }

    private var listener: SpecSelectListener? = null
    // Selected value id by group position.
    private val selected = mutableMapOf<Int, String>()

    fun setListener(listener: SpecSelectListener) {
        this.listener = listener
    }

    inner class Holder(itemView: View) : BaseViewHolder<SpecDetailsBean>(itemView) {
        private val tvSpecName: TextView = bindView(R.id.tvSpecName)
        private val flexbox: FlexboxLayout = bindView(R.id.flexbox)

        override fun bindData(bean: SpecDetailsBean) {
            tvSpecName.text = bean.name
            // Removes the chips of an earlier bind, which on a recycled row may belong to another
            // group, before this group's chips are added.
            flexbox.removeAllViews()
            // The row's position at bind time, captured by every chip's click handler as its group
            // key.
            val group = adapterPosition
            for (value in bean.list) {
                val tv = TextView(itemView.context)
                tv.text = value.name
                // 8dp of horizontal and 4dp of vertical padding. The same 8dp is also the right
                // and bottom gap between chips.
                val padding = Dimens.dip2px(8F)
                tv.setPadding(padding, padding / 2, padding, padding / 2)
                if (selected[group] == value.id) {
                    tv.setBackgroundResource(R.drawable.bg_black_3dp)
                    tv.setTextColor(Color.WHITE)
                } else {
                    tv.setBackgroundResource(R.drawable.bg_gray_rectangle_22dp)
                    tv.setTextColor(Color.parseColor("#222222"))
                }
                tv.setOnClickListener { select(group, value.id) }
                val lp = FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                lp.setMargins(0, 0, padding, padding)
                flexbox.addView(tv, lp)
            }
        }
    }

    private fun select(group: Int, id: String) {
        selected[group] = id
        notifyItemChanged(group)
        // Counts groups that have a choice. With 3 groups, the listener first fires when the third
        // group gets its first choice, then again on every later tap, since all three stay chosen.
        if (selected.size == dataList.size) {
            listener?.onSpecSelected(dataList.indices.map { selected.getValue(it) })
        }
    }

    override fun getViewHolder(view: View): Holder = Holder(view)

    override fun layoutId(): Int = R.layout.item_spec
}
