/*
 * Callbacks for the invitation screen: a loading message, the list of invitation entries and the
 * list of flow records.
 */
package com.elvevik.presenter.invite

import com.elvevik.base.mvp.MvpView
import com.elvevik.data.procotol.LiushuiListResp
import com.elvevik.data.procotol.YaoqingListItemResp

interface InviteView : MvpView {
    fun showLoading(msg: String)

    fun showYaoqingList(list: List<YaoqingListItemResp>)

    fun showLiushuiList(list: List<LiushuiListResp>)
}
