/*
 * Dispatches on the business code of a BaseBean, so T must be a BaseBean subtype or the cast
 * throws. Code 1 goes to onResponse, any other code sends msg to onFail, and transport errors send
 * the exception text.
 */
package com.callano.lycx.net

import com.callano.lycx.bean.BaseBean
import org.xutils.common.Callback

abstract class MyCallback<T> : Callback.CommonCallback<T> {

    abstract fun onResponse(bean: T)

    abstract fun onFail(msg: String)

    override fun onSuccess(bean: T) {
        bean as BaseBean
        if (bean.code == 1) {
            onResponse(bean)
        } else {
            onFail(bean.msg)
        }
    }

    override fun onError(ex: Throwable, isOnCallback: Boolean) {
        onFail(ex.toString())
    }

    override fun onCancelled(cex: Callback.CancelledException) {}

    override fun onFinished() {}
}
