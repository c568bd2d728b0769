// Stand-in for the AMap navigation SDK (com.amap.api.navi), written for this project.
package com.amap.api.navi.model;

import android.graphics.Bitmap;

/** Progress of a navigation: distances in metres, time in seconds. */
public class NaviInfo {
    private final int iconType, curStepRetainDistance, pathRetainDistance, pathRetainTime;
    private final String nextRoadName;

    public NaviInfo(int iconType, String nextRoadName, int curStepRetainDistance, int pathRetainDistance, int pathRetainTime) {
        this.iconType = iconType;
        this.nextRoadName = nextRoadName;
        this.curStepRetainDistance = curStepRetainDistance;
        this.pathRetainDistance = pathRetainDistance;
        this.pathRetainTime = pathRetainTime;
    }

    /** The stand-in draws no turn images; callers fall back to the icon type. */
    public Bitmap getIconBitmap() {
        return null;
    }

    public int getIconType() {
        return iconType;
    }

    public String getNextRoadName() {
        return nextRoadName;
    }

    public int getCurStepRetainDistance() {
        return curStepRetainDistance;
    }

    public int getPathRetainDistance() {
        return pathRetainDistance;
    }

    public int getPathRetainTime() {
        return pathRetainTime;
    }
}
