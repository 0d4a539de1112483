// Stand-in for AMap's navigation SDK (com.amap.api.navi), another program that needs AMap's native code:
// it opens nothing and keeps the last route request, so tests can see it. Only the members the app calls.
package com.amap.api.navi;

import android.content.Context;

public class AmapNaviPage {

    private static final AmapNaviPage INSTANCE = new AmapNaviPage();

    private AmapNaviParams lastParams;

    public static AmapNaviPage getInstance() {
        return INSTANCE;
    }

    public void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback) {
        lastParams = params;
    }

    /** Not in the SDK: the request of the last showRouteActivity, or null. */
    public AmapNaviParams getLastParams() {
        return lastParams;
    }
}
