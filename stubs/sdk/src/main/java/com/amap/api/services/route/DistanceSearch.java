// Stand-in for the AMap search SDK (com.amap.api.services), written for this project.
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.standin.Sim;

import java.util.ArrayList;
import java.util.List;

/**
 * Distance from each origin to the destination: straight line (TYPE_DISTANCE) or driving distance (straight line
 * times 1.3, the same as a driving route). The result arrives on the main looper.
 */
public class DistanceSearch {
    public static final int TYPE_DISTANCE = 0;
    public static final int TYPE_DRIVING_DISTANCE = 1;

    public interface OnDistanceSearchListener {
        void onDistanceSearched(DistanceResult result, int errorCode);
    }

    public static class DistanceQuery {
        private List<LatLonPoint> origins = new ArrayList<>();
        private LatLonPoint destination;
        private int type = TYPE_DRIVING_DISTANCE;

        public List<LatLonPoint> getOrigins() {
            return origins;
        }

        public void setOrigins(List<LatLonPoint> origins) {
            this.origins = origins;
        }

        public LatLonPoint getDestination() {
            return destination;
        }

        public void setDestination(LatLonPoint destination) {
            this.destination = destination;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    private OnDistanceSearchListener listener;

    public DistanceSearch(Context context) {
    }

    public void setDistanceSearchListener(OnDistanceSearchListener listener) {
        this.listener = listener;
    }

    /**
     * The real SDK asks the AMap web service for these distances and can report errors. Here they
     * are computed locally, and the result is always reported with CODE_AMAP_SUCCESS.
     */
    public void calculateRouteDistanceAsyn(DistanceQuery q) {
        List<DistanceItem> items = new ArrayList<>();
        LatLonPoint to = q.getDestination();
        for (LatLonPoint from : q.getOrigins()) {
            double d = Sim.distance(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude());
            if (q.getType() == TYPE_DRIVING_DISTANCE) d *= Sim.DRIVE_FACTOR;
            items.add(new DistanceItem((float) d));
        }
        final DistanceResult result = new DistanceResult(items);
        Sim.main().post(new Runnable() {
            public void run() {
                if (listener != null) listener.onDistanceSearched(result, AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }
}
