// Stand-in for the AMap track SDK (com.amap.api.track), written for this project.
package com.amap.api.track.query.entity;

import java.util.List;

/** The points of a time range (one page of them), its first and last point, and the distance in metres. */
public class HistoryTrack {
    private final int count;
    private final List<Point> points;
    private final TrackPoint startPoint, endPoint;
    private final double distance;

    public HistoryTrack(int count, List<Point> points, TrackPoint startPoint, TrackPoint endPoint, double distance) {
        this.count = count;
        this.points = points;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.distance = distance;
    }

    /** All points in the time range, over every page. */
    public int getCount() {
        return count;
    }

    public List<Point> getPoints() {
        return points;
    }

    public TrackPoint getStartPoint() {
        return startPoint;
    }

    public TrackPoint getEndPoint() {
        return endPoint;
    }

    public double getDistance() {
        return distance;
    }
}
