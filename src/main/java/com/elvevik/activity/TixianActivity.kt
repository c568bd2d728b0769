/*
 * Lets a driver withdraw money to a bank card. On creation it shows the balance passed in the
 * "myMoney" extra, wires the buttons, then fetches the saved card details from DriverApi into the
 * editable fields. A tap on the withdraw button checks the chosen method, the entered amount and
 * the shown balance before submitWithdraw posts the request. On success the balance is recomputed
 * from DriverStore.money and written back to both the screen and DriverStore. Both requests run on
 * the IO scheduler and deliver results on the main thread, so the callbacks can update views.
 */
package com.elvevik.activity

import android.os.Bundle
import android.view.View
import android.widget.Toast

import com.elvevik.R
import com.elvevik.base.ui.BaseUiActivity
import com.elvevik.common.RequestFactory
import com.elvevik.data.procotol.BankMsgResp
import com.elvevik.data.procotol.BaseNoDataResp
import com.elvevik.data.procotol.BaseResp
import com.elvevik.net.api.DriverApi
import com.elvevik.network.ApiClient
import com.elvevik.util.parseDoubleOrZero
import com.elvevik.util2.DriverStore
import com.elvevik.util2.NetworkChecker
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_tixian.*

class TixianActivity : BaseUiActivity() {

    init {
        DriverStore.login
    }
    // Raw balance text from the launching intent, read once by showAvailableMoney; after that the
    // TextView holds the balance the click check compares against.
    private var availableMoney = ""
    // Captured when the request is sent, so onNext subtracts the value that was actually submitted
    // even if the field is edited while the request is pending.
    var amount = ""

    private fun loadBankCard() {
        showLoading("请稍后")
        ApiClient.instance.createService(DriverApi::class.java)
                .getBankInfo(DriverStore.driverId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : Subscriber<BaseResp<BankMsgResp>>() {
                    // On failure only the spinner is removed and no message is shown; the card
                    // fields keep whatever they held, so the driver can still type them.
                    override fun onError(e: Throwable?) {
                        dismissLoading()
                    }

                    override fun onCompleted() {

                    }

                    override fun onNext(resp: BaseResp<BankMsgResp>) {
                        // Any other code leaves the fields untouched without a message, though the
                        // spinner is still dismissed below.
                        if (resp.code == 200) {
                            et_bankcard.setText(resp.data.cardnumber)
                            et_bank.setText(resp.data.bank)
                            et_name.setText(resp.data.name)
                        }
                        dismissLoading()
                    }
                })
    }

    fun showAvailableMoney() {
        //获取提现页面进入时的余额
        tv_ketixian_money.text = availableMoney
    }

    fun submitWithdraw() {
        //如果网络状态不佳，不让点击
        if (!NetworkChecker.isNetworkAvailable(this)) {
            // Returns without a message or spinner, so a tap with no network appears to do
            // nothing.
            return
        }
        amount = tv_tixian_jine.text.toString()
        showLoading("提现中 请稍后")
        ApiClient.instance.createService(DriverApi::class.java)
                .submitWithdrawal(
                        RequestFactory.instance.buildWithdrawReq("B", et_name.text.toString(),
                                et_bankcard.text.toString(), et_bank.text.toString(), amount))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : Subscriber<BaseNoDataResp>() {
                    override fun onError(e: Throwable?) {
                        if (e != null) {
                            Toast.makeText(
                                    this@TixianActivity,
                                    "服务器出错", Toast.LENGTH_SHORT).show()
                        }
                        dismissLoading()
                    }

                    override fun onCompleted() {

                    }

                    //提现请求发送出去后刷新我的余额
                    override fun onNext(resp: BaseNoDataResp) {
                        if (resp.code == 200) {
                            // The new balance comes from DriverStore.money, not from the screen,
                            // e.g. "230.4" minus "0.2" gives 230.2 (in decimals, not Double's 230.20000000000002).
                            var shenyumoney = parseDoubleOrZero(
                                    DriverStore.money).toBigDecimal() - parseDoubleOrZero(amount).toBigDecimal()
                            // The shown balance is replaced, so the next tap's balance check uses
                            // the reduced amount.
                            tv_ketixian_money.text = shenyumoney.toString()
                            DriverStore.money = shenyumoney.toString()
                        }
                        // The server's message is shown whatever the code, so a rejected
                        // withdrawal is reported here while the balance stays unchanged.
                        Toast.makeText(this@TixianActivity, resp.msg, Toast.LENGTH_SHORT)
                                .show()
                        dismissLoading()
                    }
                })
    }

    fun bindClickListeners() {
        bt_tixian_tixian.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //提现判断
                if (ck_wx.isChecked) {
                    Toast.makeText(this@TixianActivity, "暂未开通此方式", Toast.LENGTH_SHORT).show()
                    return
                }
                if (ck_yhk.isChecked) {
                    if (tv_tixian_jine.text.toString().length == 0) {
                        Toast.makeText(this@TixianActivity, "请输入提现金额", Toast.LENGTH_SHORT)
                                .show()
                        return
                    }
                    // Compares as doubles against the shown balance: entering 50 with 30.5 shown
                    // is refused, while an equal amount passes, so the whole balance may be
                    // withdrawn.
                    if (parseDoubleOrZero(tv_tixian_jine.text.toString()) >
                            parseDoubleOrZero(tv_ketixian_money.text.toString())) {
                        Toast.makeText(this@TixianActivity, "可提余额不足", Toast.LENGTH_SHORT)
                                .show()
                        return
                    }
                    submitWithdraw()
                    return
                }
            }
        })

        // The two boxes act as a pair: picking one unchecks the other, and the ll_yhk section is
        // visible only after ck_yhk is picked.
        ck_wx.setOnClickListener { view ->
            ll_yhk.visibility = View.GONE
            ck_yhk.isChecked = false
        }
        ck_yhk.setOnClickListener {
            ll_yhk.visibility = View.VISIBLE
            ck_wx.isChecked = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tixian)
        titleBar?.setTitle("提现")
        // getStringExtra may return null, and toString then turns a missing extra into the text
        // "null".
        availableMoney = intent.getStringExtra("myMoney").toString()
        showAvailableMoney()
        bindClickListeners()
        // Card loading starts last, after the listeners exist, so a withdraw tap can happen before
        // the fields are filled.
        loadBankCard()
    }


}
