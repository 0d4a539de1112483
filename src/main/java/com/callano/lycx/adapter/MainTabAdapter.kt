/*
 * Draws a strip of tabs from MainTabBean items. The selected tab gets a visible underline and dark
 * bold text; the others get a hidden underline and lighter normal text. Binding the selected row
 * also stores its position in selectIndex.
 */
package com.callano.lycx.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.callano.lycx.R
import com.callano.lycx.base.BaseAdapter
import com.callano.lycx.base.BaseViewHolder
import com.callano.lycx.bean.MainTabBean

class MainTabAdapter : BaseAdapter<MainTabBean>() {
    /**
     * Changes only when a selected tab is bound, so it keeps its last value (0 at start) until
     * that row is drawn again.
     */
    var selectIndex = 0

    inner class Holder(itemView: View) : BaseViewHolder<MainTabBean>(itemView) {
        override fun bindData(entity: MainTabBean) {
            // Both branches set the underline, colour and typeface because holders are reused and
            // would otherwise keep another tab's style.
            if (entity.isSelected) {
                selectIndex = adapterPosition
                itemView.findViewById<View>(R.id.line).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tvName).setTextColor(Color.parseColor("#333333"))
                itemView.findViewById<TextView>(R.id.tvName).typeface = Typeface.defaultFromStyle(Typeface.BOLD);
            } else {
                itemView.findViewById<View>(R.id.line).visibility = View.INVISIBLE
                itemView.findViewById<TextView>(R.id.tvName).setTextColor(Color.parseColor("#666666"))
                itemView.findViewById<TextView>(R.id.tvName).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }
            itemView.findViewById<TextView>(R.id.tvName).text = entity.name
        }
    }

    override fun getViewHolder(view: View): Holder {
        return Holder(view)
    }

    override fun layoutId(): Int {
        return R.layout.item_main_tab
    }
}
