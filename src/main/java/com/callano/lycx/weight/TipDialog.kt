/*
 * Builds a confirm dialog. getInstance puts the message in the arguments, setListener stores the
 * Callback and shows the dialog, and onViewCreated fills tvMessage and wires the two buttons to
 * that callback.
 */
package com.callano.lycx.weight

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.callano.lycx.R

/**
 * Asks the user to confirm message; setListener shows it.
 */
class TipDialog : BaseDialog() {

    interface Callback {
        fun onOk()
        fun onCancel()
    }

    /**
     * The callback is kept only in this field, not in the arguments, so a dialog the system
     * rebuilds has no callback; its buttons then do nothing except cancel's dismiss.
     */
    private var callback: Callback? = null

    companion object {
        fun getInstance(message: String): TipDialog {
            val dialog = TipDialog()
            dialog.arguments = Bundle().apply { putString("message", message) }
            return dialog
        }
    }

    fun setListener(fm: FragmentManager, tag: String, callback: Callback) {
        this.callback = callback
        show(fm, tag)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_tip, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tvMessage).text = arguments?.getString("message")
        // Ok leaves the dialog open and lets the callback decide whether to dismiss it, whereas
        // cancel always dismisses after onCancel.
        view.findViewById<View>(R.id.vOk).setOnClickListener { callback?.onOk() }
        view.findViewById<View>(R.id.vCancel).setOnClickListener {
            callback?.onCancel()
            dismiss()
        }
    }
}
