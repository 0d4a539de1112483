/*
 * Shows a small dialog with a number field and cancel/OK buttons: cancel closes it, and OK hands
 * the field's text to the callback. The factory attaches an empty argument bundle. The callback
 * must be set before OK is tapped, or the text is dropped.
 */
package com.callano.lycx.weight

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.callano.lycx.R

class PassengersNumDialog : BaseSmallDialog() {
    @JvmField
    var callback: Callback? = null

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    interface Callback {
        fun onCallback(num: String)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_passengers_num, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.vCancel).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.vOk).setOnClickListener {
            // The text goes out exactly as typed, so it may be empty or non-numeric. OK does not
            // close the dialog itself.
            callback?.onCallback(requireView().findViewById<EditText>(R.id.etNum).text.toString())
        }

    }

    companion object {
        @JvmStatic
        fun getInstance(): PassengersNumDialog {
            val fragment = PassengersNumDialog()
            fragment.arguments = Bundle()
            return fragment
        }
    }

}
