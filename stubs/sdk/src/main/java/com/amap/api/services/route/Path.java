// Stand-in for the AMap search SDK (com.amap.api.services), written for this project.
package com.amap.api.services.route;

import java.util.List;

/** A route: length in metres, duration in seconds, and its steps. */
public class Path<S extends RouteStep> {
    private final float distance;
    private final long duration;
    private final List<S> steps;

    Path(float distance, long duration, List<S> steps) {
        this.distance = distance;
        this.duration = duration;
        this.steps = steps;
    }

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }

    public List<S> getSteps() {
        return steps;
    }
}
