// Stand-in for AMap's search SDK (com.amap.api.services); see RouteSearch. Only named by the listener:
// nothing searches this kind of route.
package com.amap.api.services.route;

public class WalkRouteResult {
}
