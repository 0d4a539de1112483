/*
 * Subclasses supply a layout id and an init. init runs from onViewCreated, after the layout is
 * inflated, so it can reach the views. mContext is set in onAttach, before any view exists.
 * savedInstanceState is stored just before init runs so init can read it, and it is null on a
 * first creation.
 */
package com.callano.lycx.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Inflates getLayoutId() and runs init() once its view exists, before the first onResume.
 */
abstract class BaseFragment : Fragment() {

    protected lateinit var mContext: Context
    protected var savedInstanceState: Bundle? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.savedInstanceState = savedInstanceState
        init()
    }

    abstract fun getLayoutId(): Int

    abstract fun init()
}
