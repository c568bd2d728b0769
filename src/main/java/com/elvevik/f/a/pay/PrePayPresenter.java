/*
 * Requests a prepay id from the driver API off the main thread and passes the response to the
 * payment starter.
 */
package com.elvevik.f.a.pay;

import com.elvevik.base.presenter.BasePresenter;
import com.elvevik.data.procotol.PrePayIdResp;
import com.elvevik.data.procotol.getPrePayIdReq;
import com.elvevik.net.api.DriverApi;
import com.elvevik.network.ApiClient;
import com.elvevik.subscriber.BaseSubscriber;
import com.elvevik.util2.ShareHelper;

public final class PrePayPresenter extends BasePresenter<PrePayView> {
    /**
     * Returns without requesting when isViewAttached() is false. Only onNext is overridden, so
     * failures go through BaseSubscriber.
     */
    public final void requestPrePayId(getPrePayIdReq request) {
        if (!isViewAttached()) {
            return;
        }
        // The call runs on the io scheduler and its result is delivered on the Android main
        // thread, so onNext may touch the view directly.
        ApiClient.getInstance().createService(DriverApi.class).getPrePayId(request).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new BaseSubscriber<PrePayIdResp>(getView()) {
            @Override
            public void onNext(PrePayIdResp t) {
                // The view's loading state is dismissed before the payment flow starts, and it
                // happens for any response object.
                PrePayPresenter.this.getView().dismissLoading2();
                // The whole response object is handed to ShareHelper's startPay without any check
                // of its content.
                ShareHelper.Companion.startPay(t);
            }
        });
    }
}
