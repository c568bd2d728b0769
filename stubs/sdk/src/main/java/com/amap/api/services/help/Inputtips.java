// Stand-in for the AMap search SDK (com.amap.api.services), written for this project.
package com.amap.api.services.help;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.standin.Sim;

import java.util.ArrayList;
import java.util.List;

/**
 * Input tips from the stand-in place list: places whose name or street contains the keyword; with cityLimit, only
 * places in the query's city ("长沙" or "长沙市"). An empty keyword gives no tips. Results arrive on the main looper.
 */
public class Inputtips {
    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        final List<Tip> tips = new ArrayList<>();
        String key = query.keyword == null ? "" : query.keyword.trim();
        String city = query.city == null ? "" : query.city.replaceAll("市$", "");
        for (Sim.Place p : Sim.places()) {
            if (key.isEmpty() || !(p.name.contains(key) || p.street.contains(key))) continue;
            if (query.getCityLimit() && !city.isEmpty() && !p.city.startsWith(city)) continue;
            tips.add(new Tip(p.name, p.province + p.city + p.district, new LatLonPoint(p.lat, p.lng)));
        }
        Sim.main().post(new Runnable() {
            public void run() {
                if (listener != null) listener.onGetInputtips(tips, AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }
}
