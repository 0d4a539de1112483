/*
 * Shows a small confirmation dialog: vCancel closes it, and vOk reports to the Callback set
 * through setCallback or the field.
 */
package com.callano.lycx.weight

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.callano.lycx.R
import kotlin.jvm.JvmStatic

class DriverConfirmDialog : BaseSmallDialog() {

    @JvmField
    var callback: Callback? = null

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    fun interface Callback {
        fun onCallback()
    }

    companion object {
        @JvmStatic
        fun getInstance(): DriverConfirmDialog {
            val dialog = DriverConfirmDialog()
            val bundle = Bundle()
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_driver_confirm, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.vCancel).setOnClickListener {
            dismiss()
        }
        view.findViewById<TextView>(R.id.vOk).setOnClickListener {
            // Unlike vCancel, this does not dismiss, so the dialog stays shown after onCallback
            // returns; with no callback set, the tap does nothing.
            callback?.onCallback()
        }
    }
}
