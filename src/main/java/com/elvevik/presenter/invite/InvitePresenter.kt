package com.elvevik.presenter.invite

import com.elvevik.base.presenter.BasePresenter
import com.elvevik.net.api.DriverApi
import com.elvevik.network.ApiClient
import com.elvevik.util2.DriverStore

class InvitePresenter : BasePresenter<InviteView>() {

    fun loadInvites() {
        view.showLoading("加载中 请稍后")
        launch {
            val inviteResp = ApiClient.instance
                .createService(DriverApi::class.java)
                .getReferralInfo(DriverStore.driverId)
            // Only the cust list reaches the view.
            if (inviteResp.code == 200) view.showYaoqingList(inviteResp.data.cust)

            // Records are requested even if the first call failed. Loading is hidden after both.
            val recordsResp = ApiClient.instance
                .createService(DriverApi::class.java)
                .getReferralRecords(DriverStore.driverId)
            if (recordsResp.code == 200) view.showLiushuiList(recordsResp.data)
            view.dismissLoading2()
        }
    }
}
