/*
 * Declares a login operation that takes a Context, an account string and a password string, and
 * returns nothing.
 */
package com.callano.lycx.model;

import android.content.Context;

/**
 * description:用户信息接口
 */

public interface IUserInfoModel {
    void loginUser(Context context, String userAccount, String userPassd);
}
