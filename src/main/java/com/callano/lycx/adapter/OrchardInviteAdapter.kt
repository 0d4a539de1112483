/*
 * Shows one item_orchard_invite row per String item. bindData writes nothing, so every row
 * displays the layout exactly as inflated, whatever the item holds.
 */
package com.callano.lycx.adapter

import android.view.View
import com.callano.lycx.R
import com.callano.lycx.base.BaseAdapter
import com.callano.lycx.base.BaseViewHolder

class OrchardInviteAdapter : BaseAdapter<String>() {
    inner class Holder(itemView: View) : BaseViewHolder<String>(itemView) {

        override fun bindData(entity: String) {
        }
    }

    override fun getViewHolder(view: View): Holder {
        return Holder(view)
    }

    override fun layoutId(): Int {
        return R.layout.item_orchard_invite
    }

}
