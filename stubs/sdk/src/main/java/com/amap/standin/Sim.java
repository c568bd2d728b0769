// Stand-in for the AMap SDKs (shared internals), written for this project: no AMap code or servers are used.
package com.amap.standin;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * What the AMap stand-ins share: the simulated device position (system properties {@code elvevik.lat} /
 * {@code elvevik.lng}, default a fixed point in Changsha), great-circle maths, the small place list in
 * amap_places.tsv, the positions recorded for the track service, and the main-looper handler callbacks run on.
 */
public final class Sim {
    public static final double DEFAULT_LAT = 28.2282, DEFAULT_LNG = 112.9388;
    /** Road length over straight-line length, for driving and for walking/riding. */
    public static final double DRIVE_FACTOR = 1.3, SLOW_FACTOR = 1.2;

    /** One entry of amap_places.tsv. */
    public static final class Place {
        public String name, province, city, district, adcode, street;
        public double lat, lng;

        public String formatAddress() {
            return province + city + district + street;
        }
    }

    /** One recorded position: epoch millis, latitude, longitude. */
    public static final class Fix {
        public final long time;
        public final double lat, lng;

        Fix(long time, double lat, double lng) {
            this.time = time;
            this.lat = lat;
            this.lng = lng;
        }
    }

    private static List<Place> places;
    private static final List<Fix> TRACK = new ArrayList<>();
    private static final int TRACK_MAX = 100000;

    private Sim() {
    }

    /** A handler on the main looper; callbacks are delivered there, as the SDKs deliver them to the UI thread. */
    public static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    /** The device position now: {lat, lng}. */
    public static double[] position() {
        return new double[]{prop("elvevik.lat", DEFAULT_LAT), prop("elvevik.lng", DEFAULT_LNG)};
    }

    private static double prop(String key, double def) {
        String v = System.getProperty(key);
        try {
            return v == null || v.trim().isEmpty() ? def : Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371000.0 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** Initial bearing in degrees (0 = north, clockwise). */
    public static float bearing(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dl = Math.toRadians(lng2 - lng1);
        double y = Math.sin(dl) * Math.cos(p2), x = Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl);
        return (float) ((Math.toDegrees(Math.atan2(y, x)) + 360) % 360);
    }

    public static synchronized List<Place> places() {
        if (places == null) {
            List<Place> list = new ArrayList<>();
            try (BufferedReader r = new BufferedReader(new InputStreamReader(
                    Sim.class.getResourceAsStream("/amap_places.tsv"), StandardCharsets.UTF_8))) {
                for (String line; (line = r.readLine()) != null; ) {
                    String[] f = line.split("\t");
                    if (line.startsWith("#") || f.length < 8) continue;
                    Place p = new Place();
                    p.name = f[0];
                    p.province = f[1];
                    p.city = f[2];
                    p.district = f[3];
                    p.adcode = f[4];
                    p.street = f[5];
                    p.lat = Double.parseDouble(f[6]);
                    p.lng = Double.parseDouble(f[7]);
                    list.add(p);
                }
            } catch (Exception e) {
                throw new IllegalStateException("amap_places.tsv not readable", e);
            }
            places = list;
        }
        return places;
    }

    /** The listed place nearest to a point. */
    public static Place nearest(double lat, double lng) {
        Place best = null;
        double bestD = Double.MAX_VALUE;
        for (Place p : places()) {
            double d = distance(lat, lng, p.lat, p.lng);
            if (d < bestD) {
                bestD = d;
                best = p;
            }
        }
        return best;
    }

    /** The two-segment path start -> corner (start latitude, end longitude) -> end, as {lat, lng} pairs. */
    public static double[][] path(double lat1, double lng1, double lat2, double lng2) {
        return new double[][]{{lat1, lng1}, {lat1, lng2}, {lat2, lng2}};
    }

    /** Records a reported position for the track service. */
    public static void record(long time, double lat, double lng) {
        synchronized (TRACK) {
            if (TRACK.size() >= TRACK_MAX) TRACK.remove(0);
            TRACK.add(new Fix(time, lat, lng));
        }
    }

    /**
     * The recorded positions with startTime <= time <= endTime, oldest first, led by the last one before startTime:
     * where the device was when the span began.
     */
    public static List<Fix> recorded(long startTime, long endTime) {
        List<Fix> out = new ArrayList<>();
        Fix before = null;
        synchronized (TRACK) {
            for (Fix f : TRACK) {
                if (f.time < startTime) before = f;
                else if (f.time <= endTime) out.add(f);
            }
        }
        if (before != null) out.add(0, before);
        return out;
    }
}
