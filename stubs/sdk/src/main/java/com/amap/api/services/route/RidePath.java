// Stand-in for the AMap search SDK (com.amap.api.services), written for this project.
package com.amap.api.services.route;

import java.util.List;

public class RidePath extends Path<RideStep> {
    RidePath(float distance, long duration, List<RideStep> steps) {
        super(distance, duration, steps);
    }
}
