package com.elvevik.f.a.auth;

import com.elvevik.base.mvp.MvpView;
import com.elvevik.data.procotol.AuthenReq;

/**
 * Adds one callback to MvpView, taking the driver's stored verification details to show.
 */
public interface AuthenView extends MvpView {
    void showAuthenInfo(AuthenReq authenReq);
}
