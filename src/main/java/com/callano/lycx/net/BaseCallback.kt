/*
 * Adapts an xUtils CommonCallback into two hooks: a successful result goes to onResponse, while
 * any exception thrown there or any request error reaches onFail as text, so it never propagates
 * back into xUtils.
 */
package com.callano.lycx.net

import org.xutils.common.Callback

abstract class BaseCallback<T> : Callback.CommonCallback<T> {

    abstract fun onResponse(bean: T)

    abstract fun onFail(msg: String)

    override fun onSuccess(response: T) {
        when {
            else -> {
                try {
                    onResponse(response)
                } catch (e: Exception) {
                    onFail(e.toString())
                }
            }
        }
    }

    override fun onError(ex: Throwable, isOnCallback: Boolean) {
        onFail(ex.message ?: "")
    }

    override fun onCancelled(cex: Callback.CancelledException) {
    }

    override fun onFinished() {}
}
