/*
 * Gates POST calls on network availability. With no network, each method reports it through the
 * listener's NotNet callback. Otherwise doPost logs the URL and doPostHead attaches the token as a
 * header. Both methods are static synchronized, so calls from different threads run one at a time.
 */
package com.callano.lycx.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.callano.lycx.util.CommonToolUtils;

import org.xutils.http.RequestParams;

public class HttpRequestMethod {
    public static synchronized void doPost(Context context, String url, RequestParams params, final HttpTaskListener listener) {
        if (CommonToolUtils.isNetworkAvalible(context)) {
            Log.i("http","URL:"+url);
        } else {
            listener.NotNet();
        }
    }

    public static synchronized void doPostHead(Context context, String url, RequestParams params, String token, final HttpTaskListener listener) {
        if (CommonToolUtils.isNetworkAvalible(context)) {
            // A null or empty token adds no header and leaves the params unchanged.
            if (!TextUtils.isEmpty(token))
                params.addHeader("token", token);

        } else {
            listener.NotNet();
        }
    }
}
