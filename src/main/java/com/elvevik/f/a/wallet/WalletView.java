/*
 * View callback that receives the loaded wallet data for display.
 */
package com.elvevik.f.a.wallet;

import com.elvevik.base.mvp.MvpView;
import com.elvevik.data.procotol.MyMoneyResp;

public interface WalletView extends MvpView {
    void showMyMoney(MyMoneyResp myMoneyResp);
}
