// Stand-in for AMap search's RideRouteResult: the result of a cycling route search (the app searches none).
package com.amap.api.services.route;

public class RideRouteResult {
}
