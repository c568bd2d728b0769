/*
 * Shows the driver's wallet and starts recharges. WalletPresenter loads the wallet on every
 * onResume and calls back showMyMoney, which keeps the reply in myMoney. The detail, withdraw and
 * recharge actions read their id and balance from that copy. Recharge goes through a second
 * presenter, PrePayPresenter, attached to the same screen.
 */
package com.elvevik.activity

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.elvevik.R
import com.elvevik.base.ui.BaseMvpActivity
import com.elvevik.data.procotol.MyMoneyResp
import com.elvevik.data.procotol.getPrePayIdReq
import com.elvevik.f.a.pay.PrePayPresenter
import com.elvevik.f.a.pay.PrePayView
import com.elvevik.f.a.wallet.WalletPresenter
import com.elvevik.f.a.wallet.WalletView
import com.elvevik.util2.DriverStore
import com.elvevik.util2.TextUtil
import org.jetbrains.anko.internals.AnkoInternals

/**
 * 我的钱包：余额、资金明细、本月收入、提现和充值
 */
class MyMoneyActivity : BaseMvpActivity<WalletPresenter>(), WalletView, PrePayView {

    private lateinit var prePayPresenter: PrePayPresenter
    /**
     * Starts as an empty MyMoneyResp, so taps before the first reply pass its default id and
     * balance.
     */
    private var myMoney = MyMoneyResp()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_money)
        titleBar?.setTitle("我的钱包")
        presenter = WalletPresenter()
        // Both presenters are attached here, before onResume calls loadMyMoney, since their
        // replies call back into this view.
        presenter.attachView(this)
        prePayPresenter = PrePayPresenter()
        prePayPresenter.attachView(this)
        bindListeners()
    }

    override fun onResume() {
        super.onResume()
        // 从提现等页面返回时重新获取余额
        presenter.loadMyMoney(DriverStore.driverId)
    }

    private fun bindListeners() {
        findViewById<RelativeLayout>(R.id.rl_money_mingxi).setOnClickListener {
            // Passes the wallet id under the key "walletd" to the detail screen.
            AnkoInternals.internalStartActivity(this, MoneyMingxiActivity::class.java, arrayOf("walletd" to myMoney.id))
        }
        findViewById<RelativeLayout>(R.id.rl_money_mouth).setOnClickListener {
            AnkoInternals.internalStartActivity(this, MouthMoneyActivity::class.java, arrayOf())
        }
        findViewById<Button>(R.id.bt_my_tixian).setOnClickListener {
            AnkoInternals.internalStartActivity(this, TixianActivity::class.java, arrayOf("myMoney" to myMoney.balance))
        }
        findViewById<Button>(R.id.bt_chongzhi).setOnClickListener {
            val amount = findViewById<EditText>(R.id.et_chongzhi_money).text.toString()
            // Only an empty amount is rejected here; the text is sent exactly as typed.
            if (TextUtil.isEmpty(amount)) {
                Toast.makeText(this, "请输入充值金额", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            showLoading2("请稍后")
            prePayPresenter.requestPrePayId(getPrePayIdReq().apply {
                userid = DriverStore.driverId
                // The source balance is the one from the last load; it is not fetched again before
                // the prepay request.
                sourcebalance = myMoney.balance
                this.amount = amount
                usertype = "B"
            })
        }
    }

    /**
     * Called by WalletPresenter with the loaded wallet.
     */
    override fun showMyMoney(myMoneyResp: MyMoneyResp) {
        dismissLoading2()
        myMoney = myMoneyResp
        findViewById<TextView>(R.id.tv_my_money).text = myMoneyResp.balance
        // 提现页按这里保存的余额计算提现后的余额
        DriverStore.money = myMoneyResp.balance
    }
}
