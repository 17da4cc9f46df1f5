// Stand-in for AMap search's WalkRouteResult: the result of a walking route search (the app searches none).
package com.amap.api.services.route;

public class WalkRouteResult {
}
