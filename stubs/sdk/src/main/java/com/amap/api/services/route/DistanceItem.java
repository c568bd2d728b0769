// Stand-in for the AMap search SDK (com.amap.api.services), written for this project.
package com.amap.api.services.route;

public class DistanceItem {
    private final float distance;

    DistanceItem(float distance) {
        this.distance = distance;
    }

    /** Metres. */
    public float getDistance() {
        return distance;
    }
}
