// Stand-in for the AMap search SDK (com.amap.api.services), written for this project.
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.standin.Sim;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Route planning without a server: a route runs from the start along its latitude to the end's longitude, then to
 * the end (through any waypoints in turn). Its length is the straight-line distance times a road factor (1.3 when
 * driving, 1.2 when walking or riding); its duration follows from a fixed speed. Results arrive on the main looper.
 */
public class RouteSearch {
    static final double WALK_SPEED = 1.2, RIDE_SPEED = 4.0, DRIVE_SPEED = 30 / 3.6;
    /** Longest walking or riding route, in metres. */
    static final double SLOW_LIMIT = 100000;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from, to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    public static class WalkRouteQuery {
        final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
        }
    }

    public static class RideRouteQuery {
        final FromAndTo fromAndTo;

        public RideRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
        }
    }

    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;
        final List<LatLonPoint> passedBy;

        /**
         * Only the endpoints and waypoints are kept here. The real SDK also plans by the mode, the
         * avoid polygons and the avoid road, all of which this constructor ignores.
         */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.passedBy = passedByPoints;
        }
    }

    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    /** The straight-line legs start -> waypoints -> end, each split at its corner into polylines. */
    static List<List<LatLonPoint>> legs(FromAndTo ft, List<LatLonPoint> via) {
        List<LatLonPoint> stops = new ArrayList<>();
        stops.add(ft.getFrom());
        if (via != null) stops.addAll(via);
        stops.add(ft.getTo());
        List<List<LatLonPoint>> out = new ArrayList<>();
        for (int i = 0; i + 1 < stops.size(); i++) {
            LatLonPoint a = stops.get(i), b = stops.get(i + 1);
            double[][] p = Sim.path(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
            for (int k = 0; k + 1 < p.length; k++) {
                LatLonPoint s = new LatLonPoint(p[k][0], p[k][1]), e = new LatLonPoint(p[k + 1][0], p[k + 1][1]);
                out.add(new ArrayList<>(java.util.Arrays.asList(s, e)));
            }
        }
        return out;
    }

    static double straight(List<LatLonPoint> line) {
        LatLonPoint a = line.get(0), b = line.get(line.size() - 1);
        return Sim.distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
    }

    /** Metres of road between the points: the straight legs (start -> waypoints -> end) times the factor. */
    static double roadMetres(FromAndTo ft, List<LatLonPoint> via, double factor) {
        List<LatLonPoint> stops = new ArrayList<>();
        stops.add(ft.getFrom());
        if (via != null) stops.addAll(via);
        stops.add(ft.getTo());
        double d = 0;
        for (int i = 0; i + 1 < stops.size(); i++) d += straight(stops.subList(i, i + 2));
        return d * factor;
    }

    /**
     * The real SDK plans walking routes on the AMap web service. Here one path is computed
     * locally, and only the SLOW_LIMIT check can turn it into an error.
     */
    public void calculateWalkRouteAsyn(WalkRouteQuery q) {
        final FromAndTo ft = q.fromAndTo;
        final double metres = roadMetres(ft, null, Sim.SLOW_FACTOR);
        List<WalkStep> steps = new ArrayList<>();
        for (List<LatLonPoint> line : legs(ft, null)) steps.add(new WalkStep(line, (float) (straight(line) * Sim.SLOW_FACTOR)));
        final WalkRouteResult result = new WalkRouteResult(ft.getFrom(), ft.getTo(), Collections.singletonList(
                new WalkPath((float) metres, Math.round(metres / WALK_SPEED), steps)));
        Sim.main().post(new Runnable() {
            public void run() {
                if (listener == null) return;
                if (metres > SLOW_LIMIT) listener.onWalkRouteSearched(null, AMapException.CODE_AMAP_ROUTE_OUT_OF_SERVICE);
                else listener.onWalkRouteSearched(result, AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    /**
     * The real SDK plans riding routes on the AMap web service. Here riding differs from walking
     * only in speed, and it can fail only through SLOW_LIMIT.
     */
    public void calculateRideRouteAsyn(RideRouteQuery q) {
        final FromAndTo ft = q.fromAndTo;
        final double metres = roadMetres(ft, null, Sim.SLOW_FACTOR);
        List<RideStep> steps = new ArrayList<>();
        for (List<LatLonPoint> line : legs(ft, null)) steps.add(new RideStep(line, (float) (straight(line) * Sim.SLOW_FACTOR)));
        final RideRouteResult result = new RideRouteResult(ft.getFrom(), ft.getTo(), Collections.singletonList(
                new RidePath((float) metres, Math.round(metres / RIDE_SPEED), steps)));
        Sim.main().post(new Runnable() {
            public void run() {
                if (listener == null) return;
                if (metres > SLOW_LIMIT) listener.onRideRouteSearched(null, AMapException.CODE_AMAP_ROUTE_OUT_OF_SERVICE);
                else listener.onRideRouteSearched(result, AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    /**
     * Unlike the real SDK, whose driving search can fail, this always reports success with exactly
     * one path. Driving has no distance limit here.
     */
    public void calculateDriveRouteAsyn(DriveRouteQuery q) {
        FromAndTo ft = q.fromAndTo;
        double metres = roadMetres(ft, q.passedBy, Sim.DRIVE_FACTOR);
        List<DriveStep> steps = new ArrayList<>();
        for (List<LatLonPoint> line : legs(ft, q.passedBy)) steps.add(new DriveStep(line, (float) (straight(line) * Sim.DRIVE_FACTOR)));
        final DriveRouteResult result = new DriveRouteResult(ft.getFrom(), ft.getTo(), Collections.singletonList(
                new DrivePath((float) metres, Math.round(metres / DRIVE_SPEED), steps)));
        Sim.main().post(new Runnable() {
            public void run() {
                if (listener != null) listener.onDriveRouteSearched(result, AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }
}
