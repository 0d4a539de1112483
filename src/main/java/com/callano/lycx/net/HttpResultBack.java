/*
 * Deprecated login helper that passes an empty URL and new, empty RequestParams to
 * HttpRequestMethod.doPost with the given listener.
 */
package com.callano.lycx.net;

import android.content.Context;

import org.xutils.http.RequestParams;

@Deprecated
public class HttpResultBack {

    //登录
    public static void LoginUserMethod(Context hContext, String userAccount, String userPassd, HttpTaskListener listener) {
        HttpRequestMethod.doPost(hContext, "", new RequestParams(),listener);
    }
}
