// Stand-in for the AMap navigation SDK (com.amap.api.navi), written for this project.
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.standin.Sim;

/** The navigation view: a map (getMap) plus the view listener, which hears onNaviViewLoaded after onCreate. */
public class AMapNaviView extends FrameLayout {
    private final MapView mapView;
    private AMapNaviViewListener listener;

    public AMapNaviView(Context context) {
        this(context, null);
    }

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mapView = new MapView(context);
        addView(mapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public AMap getMap() {
        return mapView.getMap();
    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
        this.listener = listener;
    }

    /** 0 = car heading up, 1 = north up; the stand-in view does not rotate, so it changes nothing. */
    public void setNaviMode(int mode) {
    }

    public void onCreate(Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
        Sim.main().post(() -> {
            if (listener != null) listener.onNaviViewLoaded();
        });
    }

    public void onResume() {
        mapView.onResume();
    }

    public void onPause() {
        mapView.onPause();
    }

    public void onDestroy() {
        mapView.onDestroy();
        listener = null;
    }
}
