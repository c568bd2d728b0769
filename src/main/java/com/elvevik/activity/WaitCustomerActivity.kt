/*
 * Shows an order to the driver while waiting at pickup, and drives it forward with two uses of one
 * slide gesture. The order arrives as JSON in the "order" extra and is shown in labels. The first
 * slide asks the presenter to confirm boarding; onCustomerBoarded then switches boardingState to 2
 * and starts the wait timer, whose minute marks past the free period add DriverStore.cost to the
 * wait fee. The second slide asks the presenter to start the trip. goToStartDriver then stores the
 * wait time and fee in DriverStore and opens StartDriverActivity.
 */
package com.elvevik.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Toast

import com.elvevik.R
import com.elvevik.base.ui.BaseMvpActivity
import com.elvevik.data.procotol.AllMoneyData
import com.elvevik.data.procotol.CommonConfig
import com.elvevik.data.procotol.OrderResp
import com.elvevik.mvp.order.presenter.OrderWaitPresenter
import com.elvevik.mvp.order.presenter.OrderWaitView
import com.elvevik.util.StatusLabels
import com.elvevik.util2.CallPermissionHelper
import com.elvevik.util2.DriverStore
import com.elvevik.util2.NumberUtil
import com.elvevik.util2.TextUtil
import com.elvevik.widgets.RightSlideViewDraagHelper
import com.elvevik.widgets.TimeRunTextView
import org.jetbrains.anko.internals.AnkoInternals
import kotlinx.android.synthetic.main.activity_waitgo.*

/**
 * 等待客户页面（司机端）
 */
class WaitCustomerActivity : BaseMvpActivity<OrderWaitPresenter>(), OrderWaitView {

    // Stays 1 until onCustomerBoarded runs, then becomes 2; the slide listener uses it to pick the
    // presenter call.
    private var boardingState = 1       //上车状态
    // Last count reported by the timer, copied into AllMoneyData when the trip starts.
    private var waitingTimeSeconds: Long = 0
    // 1 means the detail rows are hidden and 2 means they are shown; toggled by
    // tv_zhankaiOrshouqi.
    private var expandState = 1   //展开
    // Kept as text and grown with NumberUtil.addNumbers at each billable minute mark.
    private var waitFee = "0.00"     //等待费用

    // Set in showOrderInfo, which runs before bindListeners, so every listener can read it.
    private lateinit var orderResp: OrderResp



    override fun needsEventBus(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_waitgo)
        titleBar?.setTitle("等待客户")
        titleBar?.apply {
            // The back button is hidden here and the back key is swallowed in onKeyDown, so
            // neither closes this screen.
            getbt_back()?.visibility = View.GONE
        }
        presenter = OrderWaitPresenter()
        presenter.attachView(this)
        showOrderInfo()
        initPlaceholder()
        bindListeners()

    }

    private fun showOrderInfo() {
        orderResp = CommonConfig.fromJson(intent.getStringExtra("order").toString(), OrderResp::class.java)

        tv_date.text = orderResp.createTime
        tv_qidian.text = orderResp.appointmentPlace
        tv_zhongdian.text = orderResp.destination
        tv_chengke_name.text = orderResp.customerName
        tv_kflx.text = StatusLabels.getPayMethodLabel(orderResp.payment)
        tv_ygfy.text = orderResp.estimatedcost
        tv_ddly.text = StatusLabels.getOrderSourceLabel(orderResp.orderSource)
        tv_ddbh.text = orderResp.orderCode
        tv_ddbz.text = orderResp.remark

    }

    private fun initPlaceholder() {
    }

    private fun bindListeners() {
        iv_call.setOnClickListener {
            // Calls go only to the customer's virtual number in DriverStore; an empty one shows a
            // message instead of dialing.
            if (TextUtil.isEmpty(DriverStore.customerXuniNum)) {
                Toast.makeText(this@WaitCustomerActivity, "虚拟号为空", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            CallPermissionHelper.callPhone(this, DriverStore.customerXuniNum)
        }
        tv_WaitTime.timeViewListener = object : TimeRunTextView.OnTimeRunListener {
            override fun onTick(seconds: Long) {
                waitingTimeSeconds = seconds
            }

            @SuppressLint("SetTextI18n")
            override fun onMinuteMark() {
                // Free time is waitingTimeBase minutes, compared strictly: with a base of 5 the
                // limit is 300 s, so a mark at 300 s adds nothing and one at 360 s adds one cost.
                if (waitingTimeSeconds > DriverStore.waitingTimeBase.toLong() * 60) {
                    waitFee = NumberUtil.addNumbers(waitFee, DriverStore.cost)
                    tv_waitMoney.text = "${waitFee} 元"
                }
            }

            override fun onStart() {}
            override fun onStop() {}
        }
        sdh_slideview.setOnReleasedListener(object : RightSlideViewDraagHelper.ReleaseListener {
            override fun onReleased() {
                // The same gesture confirms boarding before onCustomerBoarded has run, and starts
                // the trip afterwards.
                if (boardingState == 2) {
                    //开始计时状态
                    presenter.startTrip(orderResp)
                } else {
                    presenter.confirmBoarding(orderResp)
                }
            }
        })
        tv_zhankaiOrshouqi.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                when (expandState) {
                    1 -> {
                        expandState = 2
                        tv_zhankaiOrshouqi.text = "收起"
                        ll_ddly.visibility = View.VISIBLE
                        ll_ddbh.visibility = View.VISIBLE
                        ll_ddbz.visibility = View.VISIBLE
                    }
                    2 -> {
                        expandState = 1
                        tv_zhankaiOrshouqi.text = "展开"
                        ll_ddly.visibility = View.GONE
                        ll_ddbh.visibility = View.GONE
                        ll_ddbz.visibility = View.GONE
                    }
                }
            }
        })
        ll_gongzuozheng.setOnClickListener {
            AnkoInternals.internalStartActivity(this, GongzuoZhengActivity::class.java, arrayOf())
        }
        ll_postCarImage.setOnClickListener {
            // Passes the order id as "orderid" to the car photo screen.
            AnkoInternals.internalStartActivity(this, PostCarImgActivity::class.java,
                arrayOf("orderid" to orderResp.id))
        }
    }


    @SuppressLint("SetTextI18n")
    override fun onCustomerBoarded() {//确认客户已上车
        tv_orderAmount.text = "确认客户已上车"
        // From here on, the next slide release calls startTrip instead of confirmBoarding.
        boardingState = 2
        tv_wiattime_textview.text = "开始计时(免费等候${DriverStore.waitingTimeBase}分钟)"
        // The timer starts only after boarding is confirmed, so the waiting time and fee count
        // from this moment.
        tv_WaitTime.startTimer()
    }

    override fun goToStartDriver() {
        speak("请跟客户确认行驶线路，是否按系统导航行驶")
        // The wait totals go to the next screen through DriverStore, while the order itself goes
        // as JSON in the "order" extra.
        val allMoneyData = AllMoneyData().apply {
            beginWaitTime = waitingTimeSeconds
            beginWiatMoney = waitFee
        }
        DriverStore.allMoneyData = allMoneyData
        tv_WaitTime.stopTimer()
        AnkoInternals.internalStartActivity(this, StartDriverActivity::class.java, arrayOf("order" to orderResp.toJson()))
        // finish removes this screen, so the trip screen is not stacked over it.
        finish()
    }

    override fun onDestroy() {
        // Releases the timer before the activity is torn down; goToStartDriver only stops it.
        tv_WaitTime.releaseTimer()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Toast.makeText(this, "服务中，请勿退出", Toast.LENGTH_SHORT).show()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
