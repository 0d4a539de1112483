/*
 * Shows a bottom sheet with a non-cyclic wheel of two payment options. Pressing OK reports the
 * option under the wheel through PaymentCallback and then dismisses. A local index follows the
 * wheel's selection listener and is read when OK is pressed.
 */
package com.callano.lycx.weight

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.contrarywind.view.WheelView
import com.callano.lycx.R
import kotlin.jvm.JvmStatic

/**
 * 选择支付方式dialog
 */
class ChoosePaymentDialog : BottomDialog() {
    private var specId: String = ""
    @JvmField
    var callback: PaymentCallback? = null

    fun setCallback(callback: PaymentCallback?) {
        this.callback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_choose_payment, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageView>(R.id.vClose).setOnClickListener {
            dismiss()
        }
        // Starts at 0 to match currentItem, so pressing OK without scrolling reports the first
        // option.
        var index = 0
        val list = listOf("微信支付", "余额支付")
        requireView().findViewById<WheelView>(R.id.wheelView).currentItem = 0
        requireView().findViewById<WheelView>(R.id.wheelView).setIsOptions(true)
        requireView().findViewById<WheelView>(R.id.wheelView).setCyclic(false)
        requireView().findViewById<WheelView>(R.id.wheelView).setDividerType(WheelView.DividerType.FILL)
        requireView().findViewById<WheelView>(R.id.wheelView).setItemsVisibleCount(3)
        // The listener updates the index captured by the OK handler below.
        requireView().findViewById<WheelView>(R.id.wheelView).setOnItemSelectedListener {
            index = it
        }
        requireView().findViewById<WheelView>(R.id.wheelView).adapter = ArrayWheelAdapter(list)
        // For example, with the wheel on 余额支付, index is 1, and the callback receives type "2" and
        // name "余额支付".
        requireView().findViewById<TextView>(R.id.vOk).setOnClickListener {

            // payment type is the 1-based position in the list
            callback?.onPaymentChoose((index + 1).toString(), list[index])
            dismiss()
        }
    }


    /**
     * Receives the type as a numeric string and the option's display label.
     */
    interface PaymentCallback {
        fun onPaymentChoose(type:String,name:String)
    }


    companion object {
        @JvmStatic
        fun getInstance(): ChoosePaymentDialog {
            val f = ChoosePaymentDialog()
            val args = Bundle().apply {
            }
            f.arguments = args
            return f
        }
    }
}
