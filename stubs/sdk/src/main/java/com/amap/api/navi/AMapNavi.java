// Stand-in for the AMap navigation SDK (com.amap.api.navi), written for this project.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;

import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.standin.Sim;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Navigation engine stand-in. A calculated route goes from the start along its latitude to the destination's
 * longitude, then to the destination; its length is the straight line times a road factor (1.3 driving, 1.2
 * walking/riding). Navigation follows the simulated device position (system properties elvevik.lat/elvevik.lng):
 * once a second listeners hear onLocationChange and onNaviInfoUpdate, and onArriveDestination within 30 m of the
 * destination. All callbacks run on the main looper.
 */
public class AMapNavi {
    static final double DRIVE_SPEED = 30 / 3.6, WALK_SPEED = 1.2, RIDE_SPEED = 4.0;
    /** Longest walking or riding route, in metres. */
    static final double SLOW_LIMIT = 100000;
    static final int ARRIVE_METRES = 30, TICK_MS = 1000;
    static final int ERROR_START = 3, ERROR_END = 6, ERROR_TOO_FAR = 20;
    /** Turn icon types, as NextTurnTipView takes them. */
    static final int ICON_LEFT = 2, ICON_RIGHT = 3, ICON_DESTINATION = 15;

    private static AMapNavi instance;

    private final List<AMapNaviListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = Sim.main();
    private NaviLatLng destination;
    private double factor, speed;
    private boolean navigating;
    private double[] last;
    private float bearing;

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) instance = new AMapNavi();
        return instance;
    }

    /** A listener added hears onInitNaviSuccess on the main looper. */
    public void addAMapNaviListener(final AMapNaviListener listener) {
        if (listeners.contains(listener)) return;
        listeners.add(listener);
        handler.post(() -> {
            if (listeners.contains(listener)) listener.onInitNaviSuccess();
        });
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    /** With the inner voice on the engine would play its own prompts; the texts go to listeners either way. */
    public void setUseInnerVoice(boolean use) {
    }

    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        return calculate(from == null || from.isEmpty() ? null : from.get(0), to == null || to.isEmpty() ? null : to.get(to.size() - 1),
                Sim.DRIVE_FACTOR, DRIVE_SPEED, Double.MAX_VALUE);
    }

    public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
        return calculate(from, to, Sim.SLOW_FACTOR, WALK_SPEED, SLOW_LIMIT);
    }

    public boolean calculateRideRoute(NaviLatLng from, NaviLatLng to) {
        return calculate(from, to, Sim.SLOW_FACTOR, RIDE_SPEED, SLOW_LIMIT);
    }

    private static boolean valid(NaviLatLng p) {
        return p != null && Math.abs(p.getLatitude()) <= 90 && Math.abs(p.getLongitude()) <= 180
                && !(p.getLatitude() == 0 && p.getLongitude() == 0);
    }

    private boolean calculate(NaviLatLng from, NaviLatLng to, double factor, double speed, double limit) {
        final int error;
        if (!valid(from)) error = ERROR_START;
        else if (!valid(to)) error = ERROR_END;
        else if (Sim.distance(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude()) * factor > limit) error = ERROR_TOO_FAR;
        else error = 0;
        if (error == 0) {
            destination = to;
            this.factor = factor;
            this.speed = speed;
        }
        handler.post(() -> {
            for (AMapNaviListener l : listeners) {
                if (error == 0) {
                    l.onCalculateRouteSuccess(new int[]{12});
                    l.onCalculateRouteSuccess(new AMapCalcRouteResult());
                } else {
                    l.onCalculateRouteFailure(error);
                    l.onCalculateRouteFailure(new AMapCalcRouteResult());
                }
            }
        });
        return error == 0;
    }

    private final Runnable tick = new Runnable() {
        public void run() {
            if (!navigating) return;
            double[] p = Sim.position();
            double dLat = destination.getLatitude(), dLng = destination.getLongitude();
            if (last != null && Sim.distance(last[0], last[1], p[0], p[1]) > 1) bearing = Sim.bearing(last[0], last[1], p[0], p[1]);
            last = p;
            double straight = Sim.distance(p[0], p[1], dLat, dLng);
            // The next turn is the corner where the route leaves the current latitude for the destination's longitude.
            double toCorner = Sim.distance(p[0], p[1], p[0], dLng);
            boolean turnAhead = toCorner > ARRIVE_METRES && Math.abs(p[0] - dLat) > 1e-5;
            int icon = ICON_DESTINATION;
            if (turnAhead) {
                boolean east = dLng > p[1], north = dLat > p[0];
                icon = east == north ? ICON_LEFT : ICON_RIGHT;
            }
            double remaining = straight * factor;
            double step = turnAhead ? toCorner * factor : remaining;
            Sim.Place next = turnAhead ? Sim.nearest(p[0], dLng) : Sim.nearest(dLat, dLng);
            AMapNaviLocation location = new AMapNaviLocation(new NaviLatLng(p[0], p[1]), bearing);
            NaviInfo info = new NaviInfo(icon, next.name, (int) step, (int) remaining, (int) (remaining / speed));
            boolean arrived = straight <= ARRIVE_METRES;
            if (arrived) navigating = false;
            else handler.postDelayed(this, TICK_MS);
            for (AMapNaviListener l : listeners) {
                l.onLocationChange(location);
                l.onNaviInfoUpdate(info);
            }
            if (arrived) {
                for (AMapNaviListener l : listeners) {
                    l.onGetNavigationText("已到达目的地附近，本次导航结束");
                    l.onArriveDestination();
                }
            }
        }
    };

    /** Starts navigating the last calculated route; false when there is none. */
    public boolean startNavi(final int naviType) {
        if (destination == null) return false;
        handler.removeCallbacks(tick);
        navigating = true;
        last = null;
        double[] p = Sim.position();
        final String text = String.format(Locale.CHINA, "开始导航，全程约%.1f公里",
                Sim.distance(p[0], p[1], destination.getLatitude(), destination.getLongitude()) * factor / 1000);
        handler.post(() -> {
            for (AMapNaviListener l : listeners) {
                l.onStartNavi(naviType);
                l.onGetNavigationText(text);
            }
        });
        handler.post(tick);
        return true;
    }

    public void stopNavi() {
        navigating = false;
        handler.removeCallbacks(tick);
    }

    /** Ends the engine: navigation stops, listeners are dropped, and getInstance makes a new one. */
    public void destroy() {
        stopNavi();
        listeners.clear();
        synchronized (AMapNavi.class) {
            if (instance == this) instance = null;
        }
    }
}
