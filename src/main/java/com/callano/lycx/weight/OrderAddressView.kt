/*
 * Shows one of two parts of view_order_address, which init inflates straight into this vertical
 * LinearLayout: the hint when name, mobile and address are all empty, and the info block
 * otherwise.
 */
package com.callano.lycx.weight

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.callano.lycx.R

/**
 * The delivery address on the order screen: name, mobile and address, or a hint while none is set.
 */
class OrderAddressView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_order_address, this)
    }

    fun setInformation(name: String, mobile: String, address: String) {
        // One non-empty field is enough to show the info block: ("", "", "Road 1") hides the hint.
        // The three texts are set even while the block is hidden.
        val empty = name.isEmpty() && mobile.isEmpty() && address.isEmpty()
        findViewById<TextView>(R.id.tvAddressHint).visibility = if (empty) View.VISIBLE else View.GONE
        findViewById<View>(R.id.layoutAddressInfo).visibility = if (empty) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tvAddressName).text = name
        findViewById<TextView>(R.id.tvAddressMobile).text = mobile
        findViewById<TextView>(R.id.tvAddressText).text = address
    }
}
