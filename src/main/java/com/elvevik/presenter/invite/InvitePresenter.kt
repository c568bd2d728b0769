package com.elvevik.presenter.invite

import com.elvevik.base.presenter.BasePresenter
import com.elvevik.net.api.DriverApi
import com.elvevik.network.ApiClient
import com.elvevik.util2.DriverStore

class InvitePresenter : BasePresenter<InviteView>() {

    fun loadInvites() {
        mView.showLoading("加载中 请稍后")
        launch {
            val inviteResp = ApiClient.getInstanceLazy()
                .createService(DriverApi::class.java)
                .getReferralInfo(DriverStore.driverId)
            // Only the cust list reaches the view.
            if (inviteResp.code == 200) mView.showYaoqingList(inviteResp.data.cust)

            // Records are requested even if the first call failed. Loading is hidden after both.
            val recordsResp = ApiClient.getInstanceLazy()
                .createService(DriverApi::class.java)
                .getReferralRecords(DriverStore.driverId)
            if (recordsResp.code == 200) mView.showLiushuiList(recordsResp.data)
            mView.dismissLoading2()
        }
    }
}
