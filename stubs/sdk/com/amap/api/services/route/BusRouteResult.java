// Stand-in for AMap search's BusRouteResult: the result of a bus route search (the app searches none).
package com.amap.api.services.route;

public class BusRouteResult {
}
