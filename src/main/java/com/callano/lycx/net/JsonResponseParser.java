/*
 * Acts as an xUtils3 ResponseParser for string bodies. Both request hooks do nothing, and parse
 * logs the raw body at error level, then has Gson convert it to the requested result type.
 */
package com.callano.lycx.net;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.xutils.common.util.LogUtil;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

/**
 * description:xUtils3网络请求返回结果的自定义JSON解析器
 */

public class JsonResponseParser implements ResponseParser<String> {
    @Override
    public void afterRequest(UriRequest paramUriRequest) {

    }

    @Override
    public void beforeRequest(UriRequest paramUriRequest) {

    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
       LogUtil.e(result);
        Gson gson = new Gson();
       // A new Gson is built per call, and malformed JSON throws out of parse.
       return gson.fromJson(result,resultType);
    }
}
