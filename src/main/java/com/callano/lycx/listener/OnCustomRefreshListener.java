/*
 * Declares a single callback, onRefreshData, that hands one string to its implementer.
 */
package com.callano.lycx.listener;

/**
 * 刷新监听
 * */
public interface OnCustomRefreshListener {
    void onRefreshData(String str);
}
