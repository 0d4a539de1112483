// Stand-in for AMap's navigation SDK (com.amap.api.navi); see AmapNaviPage. The app passes none, and the
// stand-in navigates nowhere, so there is nothing to report.
package com.amap.api.navi;

public interface INaviInfoCallback {
}
