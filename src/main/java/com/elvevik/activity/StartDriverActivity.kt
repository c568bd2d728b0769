/*
 * Runs the in-progress screen of a driving-service order. It reads the order passed in as JSON,
 * picks the fare rule for the service start time and shows a route preview. Once the presenter
 * delivers admin parameters, it switches to turn-by-turn navigation. Clicks call presenter
 * methods, and the presenter answers through the StartDriverView callbacks (onAdminParamsLoaded,
 * onDistanceUpdated, showWaitDialog, saveWaitAndDismiss, onOrderCancelled, onTripFinished).
 * Mileage fees are recomputed on each tracked distance and waiting fees build up minute by minute
 * in a dialog. Both are stored in moneyData and DriverStore before the order is passed to
 * QueDingMoneyActivity.
 */
package com.elvevik.activity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.navi.model.NaviInfo
import com.amap.api.navi.model.NaviLatLng
import com.amap.api.navi.view.NextTurnTipView
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.amap.api.track.query.model.DistanceResponse
import com.elvevik.R
import com.elvevik.base.ui.BaseCustomActivity
import com.elvevik.data.procotol.AdminParamsResp
import com.elvevik.data.procotol.AllMoneyData
import com.elvevik.data.procotol.CommonConfig
import com.elvevik.data.procotol.JifeiGuizeListResp
import com.elvevik.data.procotol.OrderResp
import com.elvevik.data.procotol.XgmddData
import com.elvevik.mvp.presenter.driving.StartDriverPresenter
import com.elvevik.mvp.presenter.driving.StartDriverView
import com.elvevik.overlay.CameraFollower
import com.elvevik.overlay.RouteOverlay
import com.elvevik.service.RecordingService
import com.elvevik.util.parseDoubleOrZero
import com.elvevik.util.roundToOneDecimal
import com.elvevik.util2.CallPermissionHelper
import com.elvevik.util2.DateUtils
import com.elvevik.util2.DialogHelper
import com.elvevik.util2.DistanceUtil
import com.elvevik.util2.DriverStore
import com.elvevik.util2.MapUtil
import com.elvevik.util2.NumberUtil
import com.elvevik.util2.PanelAnimator
import com.elvevik.util2.RuleRepository
import com.elvevik.util2.SpeechManager
import com.elvevik.util2.TextUtil
import com.elvevik.widgets.ConfirmDialog
import com.elvevik.widgets.RightSlideViewDraagHelper
import com.elvevik.widgets.TimeRunTextView
import com.elvevik.widgets.WaitingDialog
import org.jetbrains.anko.startActivity
import java.util.Date
import kotlin.math.ceil

/**
 * 开始代驾服务页面 - 行程导航中
 * 显示行程信息、导航、实时计费
 */
class StartDriverActivity : BaseCustomActivity<StartDriverPresenter>(), StartDriverView, RouteSearch.OnRouteSearchListener {

    // ---- 地图相关 ----
    private lateinit var mRouteSearch: RouteSearch
    private lateinit var aMap: AMap
    /**
     * Set only when a route search succeeds with at least one path. Reading it earlier throws,
     * because it is lateinit.
     */
    private lateinit var mDriveRouteResult: DriveRouteResult
    private lateinit var mStartPoint: LatLonPoint
    private lateinit var mEndPoint: LatLonPoint
    /**
     * Navigation endpoints are kept apart from the preview endpoints. The navigation start is the
     * driver's stored location, while the preview starts at the order's apX/apY.
     */
    private lateinit var mStartPointDH: NaviLatLng
    private lateinit var mEndPointDH: NaviLatLng

    // ---- 业务状态 ----
    private lateinit var orderResp: OrderResp
    /**
     * Shared fee record taken from DriverStore. onTripFinished and saveWaitAndDismiss fill in
     * parts of it, and it is written back to DriverStore when the trip ends.
     */
    lateinit var moneyData: AllMoneyData
    /**
     * Fare rule in force: starting distance (mileage), starting price (mileagecost) and per-km
     * surcharge (addfees). applyWeatherSurcharge rewrites the price fields in place.
     */
    lateinit var jfgzData: JifeiGuizeListResp

    // ---- 费用相关 ----
    private var totalDistanceKm = 0.0
    /**
     * Mileage fee as a string. It stays empty until the first distance update arrives.
     */
    private var mileageMoney = ""
    private var waitMoney = "0.00"
    /**
     * Remaining route distance in km from navigation, sent with each distance report.
     */
    private var remainingKm = ""
    /**
     * Empty means no weather multiplier applies. Any other text is parsed as the factor, and
     * unparsable text counts as zero.
     */
    private var weatherMultiplier = ""

    // ---- 行程计时 ----
    private var serviceStartTime = 0L
    /**
     * Last elapsed value reported by the wait timer. It is copied into moneyData when the wait
     * ends.
     */
    private var intermediateWaitTime = 0L

    // ---- 等待对话框 ----
    private lateinit var waitDialog: WaitingDialog

    override fun needsEventBus(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // The presenter must exist before loadOrderData, which may call startTracking.
        // loadOrderData must run before initViews and initRouteMap, because they read orderResp,
        // jfgzData and the start and end points.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_c_start_driver)
        titleBar?.setTitle("服务中")
        titleBar?.getbt_back()?.visibility = View.GONE
        titleBar?.getbt_right()?.visibility = View.VISIBLE
        titleBar?.getbt_right()?.text = "取消订单"

        presenter = StartDriverPresenter().apply {
            attachView(this@StartDriverActivity)
        }
        presenter.bindContext(this)

        loadOrderData()
        initViews()
        initRouteMap(savedInstanceState)
        initNaviView(savedInstanceState)
        bindListeners()
    }

    /** 加载订单数据 */
    @SuppressLint("SetTextI18n")
    private fun loadOrderData() {
        moneyData = DriverStore.allMoneyData
        // A missing "order" extra becomes the text "null" through toString, so the parse gets that
        // string rather than a Kotlin null.
        orderResp = CommonConfig.fromJson(intent.getStringExtra("order").toString(), OrderResp::class.java)
        jfgzData = RuleRepository.findJifeiRule(DateUtils.formatTime(System.currentTimeMillis()))

        // A null or empty servicestarttime means the service is starting now, and the rule found
        // with the current time stays. Otherwise the stored start time picks the rule, so a
        // reopened trip is priced as it began.
        if (orderResp.servicestarttime != null) {
            if (!TextUtil.isEmpty(orderResp.servicestarttime)) {
                serviceStartTime = DateUtils.parseTime(orderResp.servicestarttime)
                jfgzData = RuleRepository.findJifeiRule(DateUtils.formatTime(serviceStartTime))
                // The multiplier is reapplied from the cached parameters only for a trip that
                // already has a start time. A fresh trip gets it later through
                // onAdminParamsLoaded.
                DriverStore.elieTianqiData?.takeIf { it.paraname10 == "A" }?.let {
                    applyWeatherSurcharge(it)
                }
            } else {
                serviceStartTime = System.currentTimeMillis()
            }
        } else {
            serviceStartTime = System.currentTimeMillis()
        }

        mStartPoint = LatLonPoint(orderResp.apX.toDouble(), orderResp.apY.toDouble())
        mEndPoint = LatLonPoint(orderResp.destinationX.toDouble(), orderResp.destinationY.toDouble())
        mStartPointDH = NaviLatLng(DriverStore.myLocationLati, DriverStore.myLocationLong)
        mEndPointDH = NaviLatLng(orderResp.destinationX.toDouble(), orderResp.destinationY.toDouble())

        calculateNaviRoute(mStartPointDH, mEndPointDH)

        // For these driver states tracking starts at once, without waiting for
        // onAdminParamsLoaded.
        if (DriverStore.state in setOf("F", "G", "M", "N")) {
            presenter.startTracking()
        }
    }

    /** 初始化视图 */
    @SuppressLint("SetTextI18n")
    private fun initViews() {
        waitDialog = WaitingDialog(this)

        findViewById<TextView>(R.id.tv_mdd).text = "${orderResp.destination}(点击可修改)"
        findViewById<TextView>(R.id.tv_driver_money).text = "${jfgzData.mileagecost}元"

        // Only orders whose source is "I" keep the cancel button. onAdminParamsLoaded hides it for
        // all orders.
        if (orderResp.orderSource != "I") {
            titleBar?.getbt_right()?.visibility = View.GONE
        }
    }

    /** 初始化路线地图 */
    private fun initRouteMap(savedInstanceState: Bundle?) {
        val mapView = findViewById<MapView>(R.id.route_mapView)
        mapView.onCreate(savedInstanceState)
        aMap = mapView.map
        mRouteSearch = RouteSearch(this).apply { setRouteSearchListener(this@StartDriverActivity) }
        addMarkers()
        // Strategy 0 is passed straight into DriveRouteQuery. The result arrives asynchronously in
        // onDriveRouteSearched.
        calculateRoute(0)
    }

    /** 初始化导航视图 */
    private fun initNaviView(savedInstanceState: Bundle?) {
        mAMapNaviView = findViewById(R.id.navi_view)
        mAMapNaviView.onCreate(savedInstanceState)

        mAMapNaviView.map.uiSettings.isZoomControlsEnabled = false
        // Centering and zoom wait for the map to load, because width and height are only measured
        // by then. cameraFollower stays null until this runs, and onLocationChange skips location
        // updates until then.
        mAMapNaviView.map.setOnMapLoadedListener(object : AMap.OnMapLoadedListener {
            override fun onMapLoaded() {
                mAMapNaviView.map.setPointToCenter(mAMapNaviView.width / 2, mAMapNaviView.height / 2)
                mAMapNaviView.map.moveCamera(CameraUpdateFactory.zoomTo(16f))
                cameraFollower = CameraFollower(this@StartDriverActivity, mAMapNaviView)
            }
        })
    }

    /** 绑定监听器 */
    private fun bindListeners() {
        findViewById<LinearLayout>(R.id.ll_xgmdd).setOnClickListener {
            // Request code 500 is matched in onActivityResult together with result code 10. The
            // tv_mdd click below opens the same screen.
            startActivityForResult(Intent(this, XgMddActivity::class.java), 500)
        }

        findViewById<LinearLayout>(R.id.ll_DaohangTTs).setOnClickListener {
            // Speech is paused only when muting. Unmuting sets the flag and announces it.
            if (IsDaoHangVoice) {
                IsDaoHangVoice = false
                SpeechManager.getInstance()?.pause()
                findViewById<ImageView>(R.id.iv_DaohangTTs).setImageResource(R.drawable.icon_daohang_off)
                findViewById<TextView>(R.id.tv_DaohangTTs).text = "导航播报"
                speak("已关闭导航声音")
            } else {
                IsDaoHangVoice = true
                findViewById<ImageView>(R.id.iv_DaohangTTs).setImageResource(R.drawable.icon_daohang_on)
                findViewById<TextView>(R.id.tv_DaohangTTs).text = "导航静音"
                speak("已开启导航声音")
            }
        }

        titleBar?.getbt_right()?.setOnClickListener {
            AlertDialog.Builder(this@StartDriverActivity).apply {
                setMessage("确定要取消订单吗？")
                setCancelable(true)
                setPositiveButton("确定") { _, _ -> presenter.cancelOrder(orderResp) }
                setNegativeButton("取消") { _, _ -> }
                create().show()
            }
        }

        // Releasing the slider asks for confirmation first. Only a confirmed dialog ends the
        // service through the presenter.
        findViewById<RightSlideViewDraagHelper>(R.id.sdh_slideview).setOnReleasedListener(object : RightSlideViewDraagHelper.OnReleasedListener {
            override fun onReleased() {
                DialogHelper.showConfirmDialog(this@StartDriverActivity, "确认代驾服务结束?", object : ConfirmDialog.ConfirmCallback {
                    override fun onConfirm() {
                        presenter.endService(orderResp)
                    }
                })
            }
        })

        findViewById<LinearLayout>(R.id.ll_waitCar).setOnClickListener {
            presenter.startWaiting(orderResp)
        }

        // Wait time and wait fee come from the dialog's timer view, which is started in
        // showWaitDialog and stopped when the dialog is dismissed.
        waitDialog.getWaitTimeView().setTimeViewListener(object : TimeRunTextView.OnTimeRunListener {
            override fun onStart() {}
            override fun onTick(time: Long) {
                intermediateWaitTime = time
            }
            @SuppressLint("SetTextI18n")
            override fun onMinuteMark() {
                // Each full minute of waiting, one more DriverStore.cost is added to the running
                // total, multiplied by weatherMultiplier when one is set. With cost "5" and
                // multiplier "1.5", each minute adds 7.5. An unparsable value counts as zero.
                waitMoney = if (TextUtil.isEmpty(weatherMultiplier)) {
                    // waitMoney is never reset in this class, so a later wait in the same trip
                    // keeps adding to the earlier total.
                    NumberUtil.addNumbers(waitMoney, DriverStore.cost)
                } else {
                    NumberUtil.addNumbers(waitMoney, (parseDoubleOrZero(DriverStore.cost) * parseDoubleOrZero(weatherMultiplier)).toString())
                }
                waitDialog.getWaitMoneyView().text = "$waitMoney 元"
            }

            override fun onStop() {}
        })

        waitDialog.getCallPhoneButton().setOnClickListener {
            if (TextUtil.isEmpty(DriverStore.customerXuniNum)) {
                Toast.makeText(this, "虚拟号为空", Toast.LENGTH_SHORT).show()
            } else {
                CallPermissionHelper.callPhone(this, DriverStore.customerXuniNum)
            }
        }

        waitDialog.getEndButton().setOnClickListener {
            presenter.endWaiting(orderResp)
        }

        // Dismissing the dialog stops the timer whichever path closes it, including
        // saveWaitAndDismiss.
        waitDialog.setOnDismissListener {
            waitDialog.getWaitTimeView().stop()
        }

        findViewById<Button>(R.id.bt_beginStartDriver).setOnClickListener {
            presenter.beginService(orderResp)
        }

        findViewById<TextView>(R.id.tv_mdd).setOnClickListener {
            startActivityForResult(Intent(this, XgMddActivity::class.java), 500)
        }

        findViewById<LinearLayout>(R.id.ll_elietianqi).setOnClickListener {
            Toast.makeText(this, "当前为恶劣天气，起步价${DriverStore.elieTianqiData?.paraname31}倍,里程费${DriverStore.elieTianqiData?.paraname31}倍，中途等候费${DriverStore.elieTianqiData?.paraname31}倍", Toast.LENGTH_SHORT).show()
        }
    }

    /** 计算路线 */
    fun calculateRoute(strategy: Int) {
        // The two nulls and the empty string are passed straight to DriveRouteQuery after the
        // endpoints and strategy.
        mRouteSearch.calculateDriveRouteAsyn(
            RouteSearch.DriveRouteQuery(
                RouteSearch.FromAndTo(mStartPoint, mEndPoint),
                strategy,
                null, null, ""
            )
        )
    }

    /** 添加地图标记 */
    private fun addMarkers() {
        // Markers sit on the route preview map, not the navigation view. onDriveRouteSearched
        // clears them with aMap.clear when a result arrives.
        aMap.addMarker(MarkerOptions().position(MapUtil.toLatLng(mStartPoint)).icon(BitmapDescriptorFactory.fromResource(R.drawable.dw)))
        aMap.addMarker(MarkerOptions().position(MapUtil.toLatLng(mEndPoint)).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_b_dw)))
    }

    /**
     * 更新里程费用
     */
    @SuppressLint("SetTextI18n")
    fun updateDistance(track: DistanceResponse) {
        // The distance is divided by 1000 and rounded to one decimal place. The rounded figure drives both
        // the displayed distance and the fee, so both always agree.
        totalDistanceKm = (track.distance / 1000).roundToOneDecimal()
        findViewById<TextView>(R.id.tv_xsjl).text = "${totalDistanceKm}公里"

        val total = totalDistanceKm
        // 计算逻辑：总距离超过起步里程后，每公里按 addfees 加收
        val baseDistance = jfgzData.mileage.toDouble()
        val overKm = total - baseDistance

        if (total < baseDistance) {
            // 在起步里程内，不产生额外费用
            mileageMoney = jfgzData.mileagecost
            findViewById<TextView>(R.id.tv_driver_money).text = "$mileageMoney 元"
        } else if (total >= baseDistance) {
            // 超过起步里程，按 ceil(overKm) 公里加收，每公里 addfees
            val overKmCeil = ceil(overKm)
            val addMoney = overKmCeil * parseDoubleOrZero(jfgzData.addfees)
            // 总价 = 起步价 + 加收费用
            mileageMoney = (parseDoubleOrZero(jfgzData.mileagecost) + addMoney).toString()
            findViewById<TextView>(R.id.tv_driver_money).text = "$mileageMoney 元"
        }

        // Each update reports the latest remaining distance, the total and the fee to the
        // presenter.
        presenter.reportDistance(orderResp.id, remainingKm, total.toString(), mileageMoney)
    }

    /** 应用天气加价 */
    @SuppressLint("SetTextI18n")
    fun applyWeatherSurcharge(data: AdminParamsResp) {
        // Once weatherMultiplier is set it is no longer empty, so waiting fees in onMinuteMark
        // are scaled from then on.
        weatherMultiplier = data.paraname31
        // The rule is scaled in place on whatever values it holds. With mileagecost "30" and
        // paraname31 "1.5", mileagecost becomes "45.0".
        jfgzData.apply {
            mileagecost = (parseDoubleOrZero(mileagecost) * parseDoubleOrZero(data.paraname31)).toString()
            addfees = (parseDoubleOrZero(addfees) * parseDoubleOrZero(data.paraname31)).toString()
        }
        findViewById<LinearLayout>(R.id.ll_elietianqi).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_driver_money).text = "${jfgzData.mileagecost}元"
    }

    override fun onAdminParamsLoaded(data: AdminParamsResp?) {
        // The parameters are cached in DriverStore after being applied, so loadOrderData can
        // reapply the multiplier when the page is reopened for a trip already under way.
        data?.let {
            if (it.paraname10 == "A") applyWeatherSurcharge(it)
            DriverStore.elieTianqiData = it
        }
        // From here the page shows navigation: it hides the preview map and cancel button, shows
        // trip controls, starts tracking, navigation and the recording service.
        titleBar?.getbt_right()?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_xgmdd).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_DaohangTTs).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_waitCar).visibility = View.VISIBLE
        findViewById<CardView>(R.id.cardView).visibility = View.VISIBLE
        findViewById<MapView>(R.id.route_mapView).visibility = View.GONE
        PanelAnimator.animate(findViewById<RelativeLayout>(R.id.rl_startDriver))
        findViewById<LinearLayout>(R.id.navi_sdk_autonavi_port_leftwidget).visibility = View.VISIBLE
        presenter.startTracking()
        naviLauncher.startNavi(1)
        startService(Intent(this, RecordingService::class.java))
    }

    override fun onOrderCancelled() {
        // On a cancel that succeeds, both driver states return to "A" before the page closes.
        DriverStore.workingState = "A"
        DriverStore.state = "A"
        stopRecordingService()
        Toast.makeText(this, "取消订单成功", Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun onTripFinished() {
        stopRecordingService()
        speak("行程结束啦，请您带好随身物品")
        // A distance of zero or less is stored as an empty string rather than "0.0".
        moneyData.licheng = if (totalDistanceKm <= 0) "" else totalDistanceKm.toString()
        moneyData.lichengMoney = mileageMoney
        Log.e("adeafdefef", moneyData.beginWaitTime.toString())
        DriverStore.allMoneyData = moneyData
        // The fee sheet prices the trip by the rule in force when the service began.
        orderResp.servicestarttime = DateUtils.formatDate(Date(serviceStartTime))
        startActivity<QueDingMoneyActivity>("order" to orderResp.toJson())
        finish()
    }

    override fun showWaitDialog() {
        waitDialog.show()
        // Shows the dialog, then starts its timer. onTick and onMinuteMark update
        // intermediateWaitTime and waitMoney while it runs.
        waitDialog.getWaitTimeView().start()
    }

    override fun saveWaitAndDismiss() {
        moneyData.let {
            it.zhongTuWaitTime = intermediateWaitTime
            it.zhongTuWaitMoney = waitMoney
        }
        // dismiss triggers the dismiss listener, which stops the timer after the values have been
        // saved.
        waitDialog.dismiss()
    }

    override fun requestServiceTime() {
        presenter.reportServiceTime(serviceStartTime)
    }

    /** 停止录音服务 */
    fun stopRecordingService() {
        stopService(Intent(this, RecordingService::class.java))
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 10 from request 500 with data is handled. Other results leave the
        // destination unchanged.
        if (resultCode == 10 && requestCode == 500 && data != null) {
            // The !! throws if the result has no "pointData" extra.
            val point = CommonConfig.fromJson(data.getStringExtra("pointData")!!, XgmddData::class.java)
            point.let {
                findViewById<TextView>(R.id.tv_mdd).text = it.name + "(点击可修改)"
                // Both endpoint pairs are replaced, so the route preview and the navigation route
                // are recalculated toward the new destination, and the server is told the new
                // point and name.
                mEndPoint = LatLonPoint(it.point.latitude, it.point.longitude)
                addMarkers()
                calculateRoute(0)
                mEndPointDH = NaviLatLng(it.point.latitude, it.point.longitude)
                calculateNaviRoute(mStartPointDH, mEndPointDH)
                refreshNaviRoute()
            }
            presenter.updateDestination(orderResp.id, point.point.latitude.toString(), point.point.longitude.toString(), point.name)
        }
    }

    override fun onDriveRouteSearched(result: DriveRouteResult?, errorCode: Int) {
        // clear removes everything drawn on the preview map, including the markers, before the
        // result is checked.
        aMap.clear()
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.paths != null) {
                if (result.paths.isNotEmpty()) {
                    mDriveRouteResult = result
                    // Only the first path is drawn and summarized. Its duration and distance are
                    // passed to MapUtil as whole numbers.
                    result.paths[0]?.let {
                        RouteOverlay(applicationContext, aMap, it, mDriveRouteResult.startPos, mDriveRouteResult.targetPos, null)
                            .apply {
                                setTrafficEnabled(false)
                                setNodeIconVisible(true)
                                addToMap()
                                zoomToSpan()
                                showRoute()
                            }
                        val distance = it.distance.toInt()
                        val duration = it.duration.toInt()
                        findViewById<TextView>(R.id.tv_luchengAndTime).text = "${MapUtil.formatDuration(duration)}(${MapUtil.formatDistance(distance)})"
                    }
                } else {
                    result.paths
                }
            }
        }
    }

    /**
     * 位置变化回调
     */
    override fun onLocationChange(location: AMapNaviLocation?) {
        // The cameraFollower field is copied to a local so that the null check and the call use
        // the same value.
        val follower = cameraFollower
        if (follower != null && location != null) {
            follower.follow(mAMapNaviView.map, LatLng(location.coord.latitude, location.coord.longitude), location.bearing)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onNaviInfoUpdate(naviInfo: NaviInfo) {
        super.onNaviInfoUpdate(naviInfo)
        // A next-turn bitmap is shown when present. Otherwise the view falls back to the turn icon
        // type.
        naviInfo.iconBitmap?.let {
            findViewById<NextTurnTipView>(R.id.icon_next_turn_tip).setImageBitmap(it)
        } ?: findViewById<NextTurnTipView>(R.id.icon_next_turn_tip).setIconType(naviInfo.iconType)
        findViewById<TextView>(R.id.text_next_road_name).text = naviInfo.nextRoadName
        findViewById<TextView>(R.id.text_next_road_distance).text = DistanceUtil.formatKm(naviInfo.curStepRetainDistance)
        findViewById<TextView>(R.id.tv_sy_juli).text = "剩余" + DistanceUtil.formatKm(naviInfo.pathRetainDistance)
        // Example: pathRetainDistance 12345 m becomes 12.345 and then 12.3 km. This value is what
        // updateDistance reports as the remaining distance.
        remainingKm = (naviInfo.pathRetainDistance / 1000.0).roundToOneDecimal().toString()
        // The division is integer division, so 125 seconds shows as 2 minutes.
        findViewById<TextView>(R.id.tv_sy_time).text = "剩余${naviInfo.pathRetainTime / 60}分钟"
    }

    override fun onDistanceUpdated(track: DistanceResponse) {
        // Each tracked distance from the presenter recomputes and reports the mileage fee.
        updateDistance(track)
    }

    override fun onBusRouteSearched(result: BusRouteResult?, errorCode: Int) {}
    override fun onRideRouteSearched(result: RideRouteResult?, errorCode: Int) {}
    override fun onWalkRouteSearched(result: WalkRouteResult?, errorCode: Int) {}

    override fun onCalculateRouteSuccess(ints: IntArray?) {
        super.onCalculateRouteSuccess(ints)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key is consumed, so the trip page can only be left through cancel or end of
        // service.
        if (keyCode == KeyEvent.KEYCODE_BACK) return true
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The route preview MapView needs the activity lifecycle forwarded to it.
     */
    override fun onResume() { super.onResume(); findViewById<MapView>(R.id.route_mapView).onResume() }
    override fun onPause() { super.onPause(); findViewById<MapView>(R.id.route_mapView).onPause() }
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        findViewById<MapView>(R.id.route_mapView).onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view is detached before the presenter is released, and the preview map is destroyed
        // last.
        presenter.detachView()
        presenter.release()
        findViewById<MapView>(R.id.route_mapView).onDestroy()
    }

    override fun onLoadComplete() {}
}
