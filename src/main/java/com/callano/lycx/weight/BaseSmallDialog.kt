/*
 * Base for small dialog fragments drawn with no title bar on a transparent window that wraps its
 * content on both axes. Subclasses supply the view, show ignores repeat calls for a tag already in
 * the manager, and disableCancel works only once the dialog exists.
 */
package com.callano.lycx.weight

import android.content.DialogInterface
import android.graphics.Color.TRANSPARENT
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

abstract class BaseSmallDialog : DialogFragment() {

    var canCancel = true

    init {
        // No title bar: DialogFragment requests it while setting the dialog up, before its content is set.
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(TRANSPARENT))
        super.onActivityCreated(savedInstanceState)
    }
    override fun onStart() {
        super.onStart()
        // Runs after super.onStart, when the dialog window exists, so the WRAP_CONTENT size is
        // applied to it.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // A fragment already under this tag means the dialog is showing, so a second show is
        // dropped.
        if (manager.findFragmentByTag(tag) == null) {
            super.show(manager, tag)
        }
    }
    fun disableCancel() {
        requireDialog().setCancelable(false)
        requireDialog().setCanceledOnTouchOutside(false)
        // Consume the back key so the dialog stays open
        requireDialog().setOnKeyListener(DialogInterface.OnKeyListener { dialog, i, keyEvent ->
            i == KeyEvent.KEYCODE_BACK
        })
    }
}
