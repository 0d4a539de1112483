// Stand-in for AMap's navigation SDK (com.amap.api.navi); see AmapNaviPage.
package com.amap.api.navi;

public enum AmapNaviType {
    DRIVER
}
