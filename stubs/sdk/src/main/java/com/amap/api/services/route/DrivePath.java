// Stand-in for the AMap search SDK (com.amap.api.services), written for this project.
package com.amap.api.services.route;

import java.util.List;

public class DrivePath extends Path<DriveStep> {
    DrivePath(float distance, long duration, List<DriveStep> steps) {
        super(distance, duration, steps);
    }
}
