/*
 * Login screen callbacks for a successful login, the register result and a sent SMS.
 */
package com.elvevik.ui.presenter.login;

import com.elvevik.base.mvp.MvpView;
import com.elvevik.data.procotol.BaseNoDataResp;
import com.elvevik.data.procotol.LoginResp;

public interface LoginView extends MvpView {
    void onLoginSuccess(LoginResp resp);

    void onRegisterResult(BaseNoDataResp resp);

    void onSmsSent(BaseNoDataResp resp);
}
