// Stand-in for the AMap track SDK (com.amap.api.track), written for this project.
package com.amap.api.track;

import android.content.Context;

import com.amap.api.track.query.entity.HistoryTrack;
import com.amap.api.track.query.entity.Point;
import com.amap.api.track.query.entity.TrackPoint;
import com.amap.api.track.query.model.BaseResponse;
import com.amap.api.track.query.model.DistanceRequest;
import com.amap.api.track.query.model.DistanceResponse;
import com.amap.api.track.query.model.HistoryTrackRequest;
import com.amap.api.track.query.model.HistoryTrackResponse;
import com.amap.api.track.query.model.OnTrackListener;
import com.amap.api.track.query.model.QueryTerminalRequest;
import com.amap.api.track.query.model.QueryTerminalResponse;
import com.amap.standin.Sim;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Track service stand-in without a server. The device's track is every position the location client stand-in has
 * reported in this process (time, latitude, longitude). A terminal exists for every non-empty name, with an id
 * derived from the name; all terminals see the device's track. Answers arrive on the main looper.
 */
public class AMapTrackClient {
    public AMapTrackClient(Context context) {
    }

    /** Seconds between gathered and between uploaded positions; the stand-in records every reported position. */
    public void setInterval(int gatherInterval, int packInterval) {
    }

    public void setCacheSize(int size) {
    }

    public void setLocationMode(int mode) {
    }

    public void queryTerminal(QueryTerminalRequest request, final OnTrackListener listener) {
        String name = request.terminal;
        final QueryTerminalResponse response = new QueryTerminalResponse(
                name == null || name.isEmpty() ? 0 : (name.hashCode() & 0x7fffffffL) + 1);
        Sim.main().post(() -> listener.onQueryTerminalCallback(response));
    }

    private static double length(List<Sim.Fix> fixes) {
        double d = 0;
        for (int i = 1; i < fixes.size(); i++) {
            Sim.Fix a = fixes.get(i - 1), b = fixes.get(i);
            d += Sim.distance(a.lat, a.lng, b.lat, b.lng);
        }
        return d;
    }

    /** The points between the request's start and end times, one page of them, with the distance they span. */
    public void queryHistoryTrack(HistoryTrackRequest request, final OnTrackListener listener) {
        List<Sim.Fix> fixes = Sim.recorded(request.startTime, request.endTime);
        List<Point> points = new ArrayList<>();
        for (Sim.Fix f : fixes) points.add(new Point(f.lat, f.lng));
        if (request.order == 1) Collections.reverse(points);
        int from = Math.min(points.size(), Math.max(0, (request.pageIndex - 1) * request.pageSize));
        List<Point> page = new ArrayList<>(points.subList(from, Math.min(points.size(), from + request.pageSize)));
        TrackPoint start = fixes.isEmpty() ? null : new TrackPoint(new Point(fixes.get(0).lat, fixes.get(0).lng));
        Sim.Fix lastFix = fixes.isEmpty() ? null : fixes.get(fixes.size() - 1);
        TrackPoint end = lastFix == null ? null : new TrackPoint(new Point(lastFix.lat, lastFix.lng));
        final HistoryTrackResponse response = new HistoryTrackResponse(BaseResponse.SUCCESS, "",
                new HistoryTrack(points.size(), page, start, end, length(fixes)));
        Sim.main().post(() -> listener.onHistoryTrackCallback(response));
    }

    /** Metres travelled between the request's start and end times. */
    public void queryDistance(DistanceRequest request, final OnTrackListener listener) {
        final DistanceResponse response = new DistanceResponse(BaseResponse.SUCCESS, "",
                length(Sim.recorded(request.startTime, request.endTime)));
        Sim.main().post(() -> listener.onDistanceCallback(response));
    }
}
