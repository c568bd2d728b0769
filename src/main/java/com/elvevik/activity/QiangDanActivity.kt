/*
 * Shows an incoming order passed as JSON in the "order" extra, asks AMap DistanceSearch for the
 * driving distance from the driver's stored location to the order's point, and lets the driver
 * accept or reject it. onCreate attaches an OrderPresenter first and then runs showOrderInfo,
 * initCountdownAndDialog and bindListeners in that order, because each later step reads state set
 * by an earlier one (presenter, orderData, dialog). Accepting calls presenter.startOrder, and the
 * reply comes back through onStartOrderSuccess. Rejecting goes through a JdContentDialog to
 * JuDanYuanYinActivity. The back key is swallowed, so the page closes only on timeout
 * confirmation, finishPage, navigateToPickup or event code 1000.
 */
package com.elvevik.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.DistanceResult
import com.amap.api.services.route.DistanceSearch
import com.elvevik.R
import com.elvevik.base.ui.BaseMvpActivity
import com.elvevik.data.procotol.CommonConfig
import com.elvevik.data.procotol.EventMessage
import com.elvevik.data.procotol.OrderResp
import com.elvevik.data.procotol.StartOrderResp
import com.elvevik.grab.GrabOrderView
import com.elvevik.grab.OrderPresenter
import com.elvevik.util.StatusLabels
import com.elvevik.util.parseDoubleOrZero
import com.elvevik.util.toSafeString
import com.elvevik.util2.DialogHelper
import com.elvevik.util2.DriverStore
import com.elvevik.widgets.JdContentDialog
import com.elvevik.widgets.TimeRunTextView
import org.jetbrains.anko.startActivity

//司机接到乘客的叫车单后的抢单页面
class QiangDanActivity : BaseMvpActivity<OrderPresenter>(), GrabOrderView {
    /**
     * Created in initCountdownAndDialog, and bindListeners reads its buttons, so that order must
     * hold or the lateinit access throws.
     */
    lateinit var dialog:  JdContentDialog
    /**
     * Set only in showOrderInfo. The click handlers and navigateToPickup read it, so showOrderInfo
     * must run before them.
     */
    private lateinit var orderData: OrderResp

    @SuppressLint("SetTextI18n")
    private fun showOrderInfo() {
        orderData = CommonConfig.fromJson(intent.getStringExtra("order").toString(), OrderResp::class.java)
        // The time line is the "今天:" label followed by createTime exactly as received, with no
        // date formatting.
        findViewById<TextView>(R.id.tv_time).text=StringBuilder()
            .append("今天:")
            .append(orderData.createTime)
            .toString()
        findViewById<TextView>(R.id.tv_qidian).text=orderData.appointmentPlace
        findViewById<TextView>(R.id.tv_zhongdian).text = orderData.destination
        findViewById<TextView>(R.id.tv_ddly).text=StringBuilder()
            .append("订单来源:")
            .append(StatusLabels.getOrderSourceLabel(orderData.orderSource))
            .toString()

        findViewById<TextView>(R.id.tv_beizhu).text=StringBuilder()
            .append("备注:")
            .append(toSafeString(orderData.remark))
            .toString()

        // The estimated cost string is shown as received.
        findViewById<TextView>(R.id.tv_ygjg).text=orderData.estimatedcost
        //关键部分，开始算距离

        val query =DistanceSearch.DistanceQuery()
        val distanceSearch=DistanceSearch(this)
        val myLati=DriverStore.myLocationLati
        val myLong=DriverStore.myLocationLong
        val myPoint=LatLonPoint(myLati,myLong)
        // apX is used as the latitude and apY as the longitude of the end point.
        val destLat =parseDoubleOrZero(orderData.apX)
        val destLng =parseDoubleOrZero(orderData.apY)
        val destPoint=LatLonPoint(destLat ,destLng)
        // There is only one origin, the driver, so the first entry of distanceResults is the
        // driver's distance.
        val list=arrayListOf<LatLonPoint>(myPoint)
        query.origins=list    // 设置起点
        query.destination=destPoint  // 设置终点坐标
        query.type=DistanceSearch.TYPE_DRIVING_DISTANCE  //设置测量方式：驾车导航距离，单位为米
        distanceSearch.calculateRouteDistanceAsyn(query) //开始算
        //设置算结果的监听
        distanceSearch.setDistanceSearchListener(object :DistanceSearch.OnDistanceSearchListener{
            override fun onDistanceSearched(result: DistanceResult?, errorCode: Int) {
                val distanceResults = result?.distanceResults
                val dis=distanceResults?.get(0)?.distance.toString()
                // The distance is written as the plain number of meters with no unit added.
                findViewById<TextView>(R.id.tv_juli).text=dis
            }
        })

    }

    private fun initCountdownAndDialog() {
        val tv = findViewById<TimeRunTextView>(R.id.tv_WaitTime)
        // The presenter drives the wait countdown on this view, and onDestroy stops it.
        presenter.bindCountdown(tv)
        dialog = JdContentDialog(this)

    }

    private fun bindListeners() {
        dialog.cancelButton.setOnClickListener {
            dialog.dismiss()
        }
        // Confirming the rejection passes the same order JSON to JuDanYuanYinActivity and closes
        // the dialog, but this page is not finished here.
        dialog.okButton.setOnClickListener {
            startActivity<JuDanYuanYinActivity>("order" to orderData.toJson())
            dialog.dismiss()
        }
        val btnJuDan = findViewById<Button>(R.id.bt_judan)
        btnJuDan.setOnClickListener {
            dialog.show()
        }

        // Accepting hands the whole order to the presenter, and success is reported back through
        // onStartOrderSuccess.
        findViewById<Button>(R.id.bt_jiedan).setOnClickListener {
            presenter.startOrder(orderData)
        }
    }

    override fun finishPage() {
        finish()

    }

    override fun onOrderTimeout() {

        // The page finishes only when the user confirms the message, through the callback
        // registered on the next line.
        DialogHelper.showMessage(this,"订单已超时，退出重新听单")
        DialogHelper.setCallback(object :DialogHelper.Callback{
            override fun onConfirm() {
                finish()
            }
        })
    }

    override fun onStartOrderSuccess(resp: StartOrderResp) {
        // The customer's custvirnum from the start reply is kept in DriverStore before moving on.
        DriverStore.customerXuniNum =resp.custvirnum
        presenter.navigateToPickup()
    }

    override fun needsEventBus(): Boolean = true

    override fun navigateToPickup() {
            // The order JSON is forwarded to JieDanActivity, and this page is finished, so it
            // cannot be returned to.
            startActivity<JieDanActivity>("order" to orderData.toJson())
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qiang_dan_activity)
        // titleBar may be null, so each title bar call is skipped when it is absent.
        titleBar?.setTitle("抢单")
        //这里不想要返回键
        titleBar?.getbt_back()?.visibility= View.GONE
        // The presenter must be attached before the steps below, since initCountdownAndDialog and
        // bindListeners both call it.
        presenter=OrderPresenter()
        presenter.attachView(this)
        showOrderInfo()
        initCountdownAndDialog()
        bindListeners()
    }

    override fun onDestroy() {
        // Dismisses any message dialog still open, such as the timeout message, before the page
        // goes away.
        DialogHelper.dismiss()
        // Stops the countdown that initCountdownAndDialog bound to this view.
        findViewById<TimeRunTextView>(R.id.tv_WaitTime).stop()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        //拦截物理返回键，不允许离开抢单页面
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key. Every other key falls through to the default
            // handling.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onReceiveEvent(event: EventMessage<*>) {
        super.onReceiveEvent(event)
        when (event.code) {
            // Only event code 1000 closes the page. Other codes get just the base class handling
            // above.
            1000 -> finish()
        }
    }
}
