package com.elvevik.presenter.invite

import com.elvevik.base.presenter.BasePresenter
import com.elvevik.data.procotol.YaoqingListResp
import com.elvevik.net.api.DriverApi
import com.elvevik.network.ApiClient
import com.elvevik.util2.DriverStore

class InvitePresenter : BasePresenter<InviteView>() {

    fun loadInvites() {
        mView.showLoading("加载中 请稍后")
        launch {
            val resp0 = ApiClient.getInstanceLazy()
                .createService(DriverApi::class.java)
                .getReferralInfo(DriverStore.driverId)
            // The data is cast to YaoqingListResp, and only its cust list reaches the view.
            if (resp0.code == 200) mView.showYaoqingList((resp0.data as YaoqingListResp).cust)

            // Records are requested even if the first call failed. Loading is hidden after both.
            val resp1 = ApiClient.getInstanceLazy()
                .createService(DriverApi::class.java)
                .getReferralRecords(DriverStore.driverId)
            if (resp1.code == 200) mView.showLiushuiList(resp1.data)
            mView.dismissLoading2()
        }
    }
}
