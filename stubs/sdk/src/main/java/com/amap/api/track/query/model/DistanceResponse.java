// Stand-in for the AMap track SDK (com.amap.api.track), written for this project.
package com.amap.api.track.query.model;

public class DistanceResponse extends BaseResponse {
    private final double distance;

    public DistanceResponse(int errorCode, String errorMsg, double distance) {
        super(errorCode, errorMsg);
        this.distance = distance;
    }

    /** Metres driven in the requested time range. */
    public double getDistance() {
        return distance;
    }
}
