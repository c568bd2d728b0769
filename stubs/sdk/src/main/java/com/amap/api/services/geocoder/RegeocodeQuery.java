// Stand-in for the AMap search SDK (com.amap.api.services), written for this project.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    final LatLonPoint point;

    /** radius: metres around the point; latLonType: GeocodeSearch.AMAP or GPS. */
    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }
}
