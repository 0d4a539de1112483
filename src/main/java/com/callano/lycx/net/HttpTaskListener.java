/*
 * Four outcome callbacks: success with data strings, two failure variants carrying messages, and
 * no network.
 */
package com.callano.lycx.net;

public interface HttpTaskListener {
    void onSuccess(boolean isFirst, String data, String result);

    void onFail(boolean isDefaultFail, String error_msg);

    void NotNet();

    void onJurisdictionFail(boolean isDefaultFail, String error_msg);
}
