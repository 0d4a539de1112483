// Stand-in for JPush's Android SDK (cn.jpush.android), which no registry here serves; the push server is
// not rebuilt. Only the members the app calls.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    /** The id the push server gives on registration; nothing registers here, so it stays empty. */
    public static String getRegistrationID(Context context) {
        return "";
    }
}
