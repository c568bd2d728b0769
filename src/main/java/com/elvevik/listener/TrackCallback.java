/*
 * Implements all three OnTrackListener callbacks as no-ops. An anonymous subclass, as
 * StartDriverPresenter uses, then overrides only the callback its query triggers, and any response
 * without an override is dropped silently.
 */
package com.elvevik.listener;

import com.amap.api.track.query.model.DistanceResponse;
import com.amap.api.track.query.model.HistoryTrackResponse;
import com.amap.api.track.query.model.OnTrackListener;
import com.amap.api.track.query.model.QueryTerminalResponse;

/**
 * 描述 轨迹查询回调的空实现，使用者只重写需要的回调
 */
public class TrackCallback implements OnTrackListener {
    @Override
    public void onQueryTerminalCallback(QueryTerminalResponse response) {
    }

    @Override
    public void onHistoryTrackCallback(HistoryTrackResponse response) {
    }

    @Override
    public void onDistanceCallback(DistanceResponse response) {
    }
}
