// Stand-in for the AMap search SDK (com.amap.api.services), written for this project.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class RideStep extends RouteStep {
    RideStep(List<LatLonPoint> polyline, float distance) {
        super(polyline, distance);
    }
}
