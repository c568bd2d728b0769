package com.elvevik.f.a.home;

import com.elvevik.base.mvp.MvpView;
import com.elvevik.data.procotol.BaseResp;
import com.elvevik.data.procotol.OrderResp;
import com.elvevik.data.procotol.ShouYeResp;
import com.elvevik.data.procotol.getVersionResp;

/**
 * Callbacks for orders, home data and the version response, and for the switch to listening or
 * resting.
 */
public interface HomeView extends MvpView {
    void showOrders(OrderResp orderResp);

    void showHome(ShouYeResp shouYeResp);

    void showVersion(BaseResp<getVersionResp> baseResp);

    void showListening();

    void showResting();
}
