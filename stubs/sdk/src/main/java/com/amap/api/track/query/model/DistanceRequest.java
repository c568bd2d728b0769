// Stand-in for the AMap track SDK (com.amap.api.track), written for this project.
package com.amap.api.track.query.model;

public class DistanceRequest {
    public final long sid, tid, startTime, endTime;

    /** Times in epoch milliseconds; trid -1 means every trip of the terminal. */
    public DistanceRequest(long sid, long tid, long startTime, long endTime, long trid) {
        this.sid = sid;
        this.tid = tid;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
