// Stand-in for the AMap search SDK (com.amap.api.services), written for this project.
package com.amap.api.services.route;

import java.util.List;

public class WalkPath extends Path<WalkStep> {
    WalkPath(float distance, long duration, List<WalkStep> steps) {
        super(distance, duration, steps);
    }
}
