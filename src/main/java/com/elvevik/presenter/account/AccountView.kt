/*
 * Callbacks for the account screen: a loading message, the logout reply and the app version check,
 * each passed the raw response.
 */
package com.elvevik.presenter.account

import com.elvevik.base.mvp.MvpView
import com.elvevik.data.procotol.BaseNoDataResp
import com.elvevik.data.procotol.BaseResp
import com.elvevik.data.procotol.getVersionResp

interface AccountView : MvpView {
    fun showLoading(msg: String)

    fun onLogoutResult(resp: BaseNoDataResp)

    fun onVersionChecked(resp: BaseResp<getVersionResp>)
}
