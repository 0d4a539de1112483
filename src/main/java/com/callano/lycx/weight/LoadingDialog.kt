/*
 * Builds a loading dialog whose message travels in the fragment's arguments under "msg".
 * getInstance stores it there, onCreateView inflates the layout, and onViewCreated copies the
 * message into tvMsg before calling disableCancel.
 */
package com.callano.lycx.weight

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.callano.lycx.R

/**
 * Shows msg while a request runs; the user cannot close it.
 */
class LoadingDialog : BaseSmallDialog() {

    companion object {
        fun getInstance(msg: String): LoadingDialog {
            val dialog = LoadingDialog()
            // Arguments, unlike a constructor parameter, are kept when the system recreates the
            // fragment, so the message survives recreation.
            dialog.arguments = Bundle().apply { putString("msg", msg) }
            return dialog
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_loading, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tvMsg).text = arguments?.getString("msg")
        disableCancel()
    }
}
