/*
 * Binds address rows into item_address and sends taps out through the two listener interfaces.
 * Click handlers are attached once per holder in onCreateViewHolder. They read the holder's
 * current adapter position at tap time, so they stay correct after rows move, and a tap made while
 * the position is NO_POSITION is dropped. setNewData swaps in a new list and redraws every row.
 */
package com.callano.lycx.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.callano.lycx.R
import com.callano.lycx.bean.AddressBean

/**
 * Address rows over the caller's own list (kept, not copied, so its changes show on
 * notifyDataSetChanged). A row tap goes to the item listener; taps on edit, delete and the default
 * mark go to the child listener with the tapped view.
 */
class AddressListAdapter(data: List<AddressBean>) : RecyclerView.Adapter<AddressListAdapter.Holder>() {

    fun interface OnItemClickListener {
        fun onItemClick(adapter: AddressListAdapter, view: View, position: Int)
    }

    fun interface OnItemChildClickListener {
        fun onItemChildClick(adapter: AddressListAdapter, view: View, position: Int)
    }

    /**
     * Listeners can fetch the tapped item with data[position]. Only setNewData replaces the list.
     */
    var data: List<AddressBean> = data
        private set
    private var onItemClickListener: OnItemClickListener? = null
    private var onItemChildClickListener: OnItemChildClickListener? = null

    fun setNewData(list: List<AddressBean>) {
        data = list
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    fun setOnItemChildClickListener(listener: OnItemChildClickListener) {
        onItemChildClickListener = listener
    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val holder = Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_address, parent, false))
        holder.itemView.setOnClickListener { v ->
            val position = holder.adapterPosition
            if (position != RecyclerView.NO_POSITION) onItemClickListener?.onItemClick(this, v, position)
        }
        // The three child views share one handler. The listener tells them apart by the view it
        // receives, whose id is one of these three.
        for (id in intArrayOf(R.id.img_edit, R.id.tv_delete, R.id.img)) {
            holder.itemView.findViewById<View>(id).setOnClickListener { v ->
                val position = holder.adapterPosition
                if (position != RecyclerView.NO_POSITION) onItemChildClickListener?.onItemChildClick(this, v, position)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = data[position]
        holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.name
        holder.itemView.findViewById<TextView>(R.id.tvMobile).text = bean.mobile
        // pcc and address are joined with no separator between them.
        holder.itemView.findViewById<TextView>(R.id.tvAddress).text = bean.pcc + bean.address
        // Only the exact text "1" marks the default. Anything else, including an empty value,
        // shows the gray mark and "设为默认".
        val isDefault = bean.default_status == "1"
        holder.itemView.findViewById<ImageView>(R.id.img)
            .setImageResource(if (isDefault) R.mipmap.choice else R.drawable.bg_gray_13dp)
        holder.itemView.findViewById<TextView>(R.id.tvDefault).text = if (isDefault) "默认地址" else "设为默认"
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
