package com.callano.lycx.weight

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color.TRANSPARENT
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import com.callano.lycx.util.DeviceUtils

abstract class BaseDialog : DialogFragment() {

    var canCancel = true

    // requestWindowFeature only works before the window's content is set, which DialogFragment does
    // as soon as the view exists, so it runs as the dialog is made.
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply { requestWindowFeature(Window.FEATURE_NO_TITLE) }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(TRANSPARENT))
        super.onActivityCreated(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        val screenWidth = DeviceUtils.getScreenWidth(context)
        // Width is a share of screen width, e.g. 1080 px × 0.75 = 810 px, and height wraps the
        // content.
        dialog?.window?.setLayout((screenWidth * getScale()).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * requireDialog throws until the dialog exists, so call this only after it has been created.
     */
    fun disableCancel() {
        requireDialog().setCancelable(false)
        requireDialog().setCanceledOnTouchOutside(false)
        // Consume the back key so the dialog stays open
        requireDialog().setOnKeyListener(DialogInterface.OnKeyListener { dialog, i, keyEvent ->
            i == KeyEvent.KEYCODE_BACK
        })
    }

    open fun getScale() = 0.75
}
