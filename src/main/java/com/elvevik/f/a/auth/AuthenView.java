package com.elvevik.f.a.auth;

import com.elvevik.base.mvp.MvpView;
import com.elvevik.data.procotol.AuthenReq;

/**
 * Adds one callback to MvpView, taking the AuthenReq to submit.
 */
public interface AuthenView extends MvpView {
    void submitAuthen(AuthenReq authenReq);
}
