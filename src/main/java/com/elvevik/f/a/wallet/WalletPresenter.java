/*
 * Loads the driver's wallet balance for an id and passes the data to the view when the server
 * reports success.
 */
package com.elvevik.f.a.wallet;

import com.elvevik.base.presenter.BasePresenter;
import com.elvevik.data.procotol.BaseResp;
import com.elvevik.data.procotol.MyMoneyResp;
import com.elvevik.net.api.DriverApi;
import com.elvevik.network.ApiClient;
import com.elvevik.subscriber.BaseSubscriber;

public final class WalletPresenter extends BasePresenter<WalletView> {
    public final void loadMyMoney(String id) {
        if (!isViewAttached()) {
            return;
        }
        // The loading message is shown before the request is built, so it is visible while the io
        // call runs.
        getView().showLoading2("加载中 请稍后");
        ApiClient.getInstance().createService(DriverApi.class).getMyWallet(id).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new BaseSubscriber<BaseResp<MyMoneyResp>>(getView()) {
            @Override
            public void onNext(BaseResp<MyMoneyResp> response) {
                // Only code 200 reaches showMyMoney; for any other code onNext does nothing more.
                if (response.getCode() == 200) {
                    WalletPresenter.this.getView().showMyMoney(response.getData());
                }
            }
        });
    }
}
