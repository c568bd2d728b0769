// Stand-in for the AMap search SDK (com.amap.api.services), written for this project.
package com.amap.api.services.route;

/** Never produced: the app searches no bus routes. */
public class BusRouteResult {
}
