// Stand-in for the AMap track SDK (com.amap.api.track), written for this project.
package com.amap.api.track.query.model;

public class HistoryTrackRequest {
    public final long sid, tid, startTime, endTime;
    public final int order, pageIndex, pageSize;

    /**
     * Times in epoch milliseconds. bindRoad, recoup and recoupGap (road binding and filling gaps) have no effect in
     * the stand-in; order 0 lists the oldest point first, 1 the newest; pageIndex counts from 1.
     */
    public HistoryTrackRequest(long sid, long tid, long startTime, long endTime, int bindRoad, int recoup, int recoupGap,
                               int order, int pageIndex, int pageSize, String trackId) {
        this.sid = sid;
        this.tid = tid;
        this.startTime = startTime;
        this.endTime = endTime;
        this.order = order;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }
}
