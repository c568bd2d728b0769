// Stand-in for the AMap location SDK (com.amap.api.location), written for this project.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;

import com.amap.standin.Sim;

/**
 * Reports the simulated device position (system properties elvevik.lat / elvevik.lng, read at each report) to its
 * listener on the main looper: at once when started, then every option interval. Each report is also recorded for
 * the track service stand-in.
 */
public class AMapLocationClient {
    private final Handler handler = Sim.main();
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        public void run() {
            if (!started) return;
            AMapLocation location = locate(option.isNeedAddress());
            Sim.record(location.getTime(), location.getLatitude(), location.getLongitude());
            if (option.isOnceLocation()) started = false;
            else handler.postDelayed(this, option.getInterval());
            if (listener != null) listener.onLocationChanged(location);
        }
    };

    public AMapLocationClient(Context context) {
    }

    static AMapLocation locate(boolean withAddress) {
        double[] p = Sim.position();
        AMapLocation l = new AMapLocation("lbs");
        l.setLatitude(p[0]);
        l.setLongitude(p[1]);
        l.setAccuracy(15f);
        l.setTime(System.currentTimeMillis());
        if (withAddress) {
            Sim.Place near = Sim.nearest(p[0], p[1]);
            l.setAddressFields(near.city, near.district, near.adcode, near.formatAddress() + "靠近" + near.name);
        }
        return l;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(report);
        started = true;
        handler.post(report);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
