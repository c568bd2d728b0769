/*
 * Runs the driver's home screen: it shows today's and this month's figures, switches between
 * listening for orders and resting, and opens the screen that fits any current order. onCreate
 * builds the presenter first, then starts loading and services, then wires the click handlers,
 * because the later steps call the presenter. The presenter answers through the HomeView callbacks
 * (showHome, showOrders, showListening, showResting, showVersion), which write to the views and to
 * DriverStore. DriverStore.workingState is the shared state that decides the status display, which
 * actions the buttons allow, and whether back may exit. Two broadcast receivers push new orders
 * and address updates into the screen while it is alive.
 */
package com.elvevik.activity

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.amap.api.navi.R as NaviR
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.elvevik.R
import com.elvevik.base.ui.BaseMvpActivity
import com.elvevik.base.ui.BaseTitleBar
import com.elvevik.data.procotol.BaseResp
import com.elvevik.data.procotol.CommonConfig
import com.elvevik.data.procotol.OrderResp
import com.elvevik.data.procotol.ShouYeResp
import com.elvevik.data.procotol.getVersionResp
import com.elvevik.im.MyWebSocketClientService
import com.elvevik.f.a.home.HomeView
import com.elvevik.f.a.home.MainPresenter
import com.elvevik.service.ActivityTracker
import com.elvevik.service.SendAdreeService
import com.elvevik.util.finishRefreshAndLoad
import com.elvevik.util.parseDoubleOrZero
import com.elvevik.util2.AppInfo
import com.elvevik.util2.AppUpdater
import com.elvevik.util2.DialogHelper
import com.elvevik.util2.DriverStore
import com.elvevik.util2.RuleRepository
import com.elvevik.util2.TextUtil
import com.elvevik.util2.OrderAlertVibrator
import com.elvevik.widgets.ConfirmDialog
import com.elvevik.widgets.DiffuseView
import org.jetbrains.anko.internals.AnkoInternals

import java.util.HashMap
import kotlin.system.exitProcess

/**
 * 主页
 */
class MainActivity : BaseMvpActivity<MainPresenter>(), HomeView {

    /**
     * Lazily created map from view id to the view found for it, so repeated lookups skip
     * findViewById.
     */
    private var viewCache: HashMap<Int, View?>? = null
    fun findViewCached(id: Int): View? {
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        // A cached null counts as a miss, so an id with no view is looked up again on every call.
        return cache[id] ?: findViewById<View>(id).also { cache[id] = it }
    }

    /**
     * Time in milliseconds of the last back press that showed the exit hint; 0 means none yet.
     */
    private var lastBackPressTime = 0L

    /**
     * Assigned in registerLocationReceiver during onCreate and unregistered in onDestroy.
     */
    lateinit var locationReceiver: BroadcastReceiver
    private var todayMoney = "" //今日金额
    /**
     * Formatted listening time such as "3时25分", built in showHome and passed to the listening
     * report screen.
     */
    private var tingdanTime = ""


    /**
     * Assigned in registerMessageReceiver during onCreate and unregistered in onDestroy.
     */
    lateinit var messageReceiver: MessageReceiver

    /**
     * Reapplies the stored working state and reloads the figures, so the screen is current after
     * returning from any other screen.
     */
    override fun onResume() {
        refreshTingdanState()
        presenter.loadHomepage(DriverStore.driverId)
        super.onResume()
    }

    /**
     * A = 听单中
     * B = 休息中
     * E = 已派单
     */
    private fun refreshTingdanState() {
        // Any state other than these three leaves the views as they are.
        when (DriverStore.workingState) {
            "A" -> { //听单中
                (findViewCached(R.id.ll_kaishitingdan) as LinearLayout).visibility = View.GONE
                (findViewCached(R.id.ll_tingzhi) as LinearLayout).visibility = View.VISIBLE
                (findViewCached(R.id.tv_isTingdan) as TextView).text = "听单中"
                (findViewCached(R.id.tv_isTingdan) as TextView).setTextColor(resources.getColor(R.color.cl_lv))
                (findViewCached(R.id.diffuseView) as DiffuseView).start()
            }
            "B" -> { //休息中
                (findViewCached(R.id.ll_kaishitingdan) as LinearLayout).visibility = View.VISIBLE
                (findViewCached(R.id.ll_tingzhi) as LinearLayout).visibility = View.GONE
                (findViewCached(R.id.tv_isTingdan) as TextView).text = "休息中"
                (findViewCached(R.id.tv_isTingdan) as TextView).setTextColor(resources.getColor(NaviR.color.amap_navi_color_forbidden_yellow_subtitle))
                (findViewCached(R.id.diffuseView) as DiffuseView).visibility = View.GONE
                (findViewCached(R.id.diffuseView) as DiffuseView).stop()
            }
            "E" -> {
                //获取订单详情
                if (!TextUtil.isEmpty(DriverStore.orderId)) {
                    // A dispatched driver is sent to the order flow instead of changing the status
                    // views.
                    presenter.fetchOrder(DriverStore.orderId)
                } else { //获取到的orderId 为空，说明有异常
                    Toast.makeText(this, "服务器错误，司机状态已派单但未获取到订单号", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }



    /**
     * Handles only the result of the photo upload started by the start-listening button.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 666 is the request code used when PostJobPhotoActivity is launched, and result code 2 is
        // the one that carries the upload outcome; any other pair is ignored.
        if (resultCode == 2 && requestCode == 666) {
            if (data!!.getIntExtra("isPostSuccese", 0) == 1) {
                // Listening starts only after a successful upload, which is flagged by the extra
                // being 1.
                presenter.startListening()
            } else {
                Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun initData() {

        // Rules are loaded before the presenter calls that follow.
        RuleRepository.loadAllRules()

        presenter.checkVersion()
        presenter.loadHomepage(DriverStore.driverId)
        // Starts the socket service that onDestroy stops again.
        presenter.startSocketService(this)
        //注册广播
        registerMessageReceiver()
        // Also starts the address service, so the address label is updated while the screen lives.
        registerLocationReceiver()
    }

    /**
     * Must run before initData and initListeners, since both call the presenter; the label first
     * shows the stored address until LocationReceiver replaces it.
     */
    fun initPresenter() {
        presenter = MainPresenter()
        presenter.attachView(this)
        (findViewCached(R.id.tv_adress) as TextView).text = DriverStore.address
    }


    private fun initListeners() {


        (findViewCached(R.id.refreshLayout) as SmartRefreshLayout).setEnableLoadMore(false)
        (findViewCached(R.id.refreshLayout) as SmartRefreshLayout).setOnRefreshListener(object : OnRefreshListener {
            // The indicator is finished right away and does not wait for the reload to return.
            override fun onRefresh(refreshlayout: RefreshLayout) {
                presenter.loadHomepage(DriverStore.driverId)
                finishRefreshAndLoad(findViewCached(R.id.refreshLayout) as SmartRefreshLayout)

            }
        })
        (findViewCached(R.id.bt_gongzuozheng) as Button).setOnClickListener {
            /**工作证*/
            AnkoInternals.internalStartActivity(this@MainActivity, GongzuoZhengActivity::class.java, arrayOf())
        }
        (findViewCached(R.id.ll_tingzhi) as LinearLayout).setOnClickListener {
            // Listening stops only after the driver confirms the dialog.
            DialogHelper.showConfirmDialog(this@MainActivity, "停止听单将不会收到系统的订单，确认停止?",
                    object : ConfirmDialog.ConfirmCallback {
                        override fun onConfirm() {
                            presenter.stopListening()

                        }

                    })
        }
        (findViewCached(R.id.ll_kaishitingdan) as LinearLayout).setOnClickListener { //开始听单
            // Listening does not start here; onActivityResult starts it once the upload succeeds.
            startActivityForResult(Intent(this@MainActivity, PostJobPhotoActivity::class.java), 666)
        }

        (findViewCached(R.id.ll_chuangdan) as LinearLayout).setOnClickListener {
            // Creating an order needs listening state A, and confirming the warning opens the
            // create screen. B and C/E only show a hint, and any other state does nothing.
            when (DriverStore.workingState) {
                "A" -> { //A = 听单中
                    DialogHelper.showConfirmDialog(this@MainActivity, "创建订单时将不会收到系统的其它订单，确认继续创单",
                            object : ConfirmDialog.ConfirmCallback {
                                override fun onConfirm() {
                                    AnkoInternals.internalStartActivity(this@MainActivity, AddOrderActivity::class.java, arrayOf())
                                }

                            })
                }
                "B" -> { //B = 休息中
                    Toast.makeText(this@MainActivity, "请先上线听单", Toast.LENGTH_SHORT).show()
                }
                "C", "E" -> {
                    Toast.makeText(this@MainActivity, "正在服务中，请先结束服务", Toast.LENGTH_SHORT).show()
                }
            }
        }

        (findViewCached(R.id.rl_fjzy) as RelativeLayout).setOnClickListener {
            //附近站优
            AnkoInternals.internalStartActivity(this@MainActivity, FujinZhanyouActivity::class.java, arrayOf())
        }

        (findViewCached(R.id.iv_personal) as ImageView).setOnClickListener {
            AnkoInternals.internalStartActivity(this@MainActivity, MeActivity::class.java, arrayOf())
        }

        (findViewCached(R.id.rl_benyue) as FrameLayout).setOnClickListener {
            // Passes the raw day amount from showHome; it is still empty if the home data has not
            // arrived yet.
            AnkoInternals.internalStartActivity(this@MainActivity, ShouRuBaobiaoActivity::class.java, arrayOf(Pair("todayMoney", getTodayMoney())))
        }
        (findViewCached(R.id.rl_daymoney) as RelativeLayout).setOnClickListener {
            AnkoInternals.internalStartActivity(this@MainActivity, ShouRuBaobiaoActivity::class.java, arrayOf(Pair("todayMoney", getTodayMoney())))
        }
        (findViewCached(R.id.rl_dayorder) as RelativeLayout).setOnClickListener {
            AnkoInternals.internalStartActivity(this@MainActivity, OrderAdminActivity::class.java, arrayOf())
        }
        (findViewCached(R.id.rl_pingjia) as RelativeLayout).setOnClickListener {
            AnkoInternals.internalStartActivity(this@MainActivity, PingJiaActivity::class.java, arrayOf())
        }

        (findViewCached(R.id.iv_main_share) as ImageView).setOnClickListener {
            AnkoInternals.internalStartActivity(this@MainActivity, MainShareActivity::class.java, arrayOf())
        }
        (findViewCached(R.id.rl_tingdanTime) as RelativeLayout).setOnClickListener {
            // Passes the formatted listening time; it is empty until showHome has run.
            AnkoInternals.internalStartActivity(this@MainActivity, TingdanReportActivity::class.java, arrayOf(Pair("todaytime", getTingdanTime())))
        }
    }

    fun registerMessageReceiver() {
        messageReceiver = MessageReceiver()
        // Order messages arrive on this action and are handled by MessageReceiver.
        val filter = IntentFilter("com.zhanyou.servicecallback.content.order")
        registerAppReceiver(messageReceiver, filter)
    }

    private fun registerAppReceiver(receiver: BroadcastReceiver, filter: IntentFilter) {
        // From API 33 a receiver must state whether it is exported; RECEIVER_NOT_EXPORTED keeps
        // out broadcasts from other apps. Older versions use the plain call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(receiver, filter)
        }
    }

    /**
     * 接收服务器订单消息
     */
    inner class MessageReceiver : BroadcastReceiver() {

        /**
         * Parses the order JSON, plays a voice prompt, vibrates for 3000 ms and stores the order
         * in DriverStore. If the app is in the foreground, it opens the grab screen with the
         * order. Otherwise it only sets pauseOrder.
         */
        override fun onReceive(context: Context, intent: Intent) {
            //取出传递的值
            val message = intent.getStringExtra("message_new_order")
            val orderResp = CommonConfig.fromJson(message.toString(), OrderResp::class.java)
            speak("您有新的订单，请及时接单")
            val vibrator = OrderAlertVibrator(this@MainActivity)
            // Vibrates for 3000 ms.
            vibrator.start(3000)
            DriverStore.order = orderResp

            if (ActivityTracker.isForeground()) {
                AnkoInternals.internalStartActivity(this@MainActivity, QiangDanActivity::class.java, arrayOf(Pair("order", orderResp.toJson())))
            } else {
                DriverStore.pauseOrder = true
            }

        }
    }

    /**
     * The action string must match the one checked in LocationReceiver.onReceive.
     */
    private fun registerLocationReceiver() {
        locationReceiver = LocationReceiver()
        val filter = IntentFilter()
        filter.addAction("location.adress")
        registerAppReceiver(locationReceiver, filter)
        // The matching stopService call is in onDestroy.
        val intent = Intent(this, SendAdreeService::class.java)
        startService(intent)
    }


    /**
     * 接收定位地址
     */
    inner class LocationReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            // Other actions and empty addresses are ignored, so the label keeps its last value.
            if (intent.action == "location.adress" && !TextUtil.isEmpty(intent.getStringExtra("adress"))) {
                (findViewCached(R.id.tv_adress) as TextView).text = intent.getStringExtra("adress")
            }
        }
    }

    /**
     * Back key handling: exit is allowed only in rest state B, and only with two presses within
     * 2000 ms.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Any state other than B, such as listening or serving, blocks exit.
            if (DriverStore.workingState != "B") {
                Toast.makeText(this@MainActivity, "听单中,请勿退出", Toast.LENGTH_SHORT).show()
            } else if (System.currentTimeMillis() - lastBackPressTime <= 2000) {
                finish()
                // Ends the whole process after finishing, not just this activity.
                exitProcess(0)
            } else {
                Toast.makeText(this@MainActivity, "再按一次退出程序", Toast.LENGTH_SHORT).show()
                lastBackPressTime = System.currentTimeMillis()
            }
            // Back never reaches the base handler, so the default back behaviour does not run.
            return false
        }
        // Keys other than back keep the normal handling.
        return super.onKeyDown(keyCode, event)

    }

    /**
     * Stops both services and unregisters both receivers before the base teardown.
     */
    override fun onDestroy() {
        stopService(Intent(this, MyWebSocketClientService::class.java))
        stopService(Intent(this, SendAdreeService::class.java))
        this.unregisterReceiver(locationReceiver)
        this.unregisterReceiver(messageReceiver)
        super.onDestroy()
    }

    /**
     * The home screen has no title bar.
     */
    override fun createTitleBar(): BaseTitleBar? {
        return null
    }

    @SuppressLint("SetTextI18n")
    override fun showHome(data: ShouYeResp) {
        (findViewCached(R.id.tv_month) as TextView).text = data.moath.parseDoubleOrZero().toString()
        (findViewCached(R.id.tv_day) as TextView).text = data.day.parseDoubleOrZero().toString()
        (findViewCached(R.id.tv_day_order) as TextView).text = data.num
        (findViewCached(R.id.tv_fenshu) as TextView).text = data.score.parseDoubleOrZero().toString()
        // Example: a daytime of "3:25" splits into "3" and "25" and becomes "3时25分".
        val time = data.daytime.split(":")
        tingdanTime = "${time[0]}时${time[1]}分"
        (findViewCached(R.id.tv_tingdan_time) as TextView).text = tingdanTime
        // Keeps the raw string, not the parsed number shown in tv_day, for the income report
        // screen.
        todayMoney = data.day
    }

    /**
     * Routes by DriverStore.state, not workingState, to the screen for that order stage, and
     * passes the order as JSON.
     */
    override fun showOrders(data: OrderResp) {
        //传递全局变量
        DriverStore.order = data

        // Example: state "K" opens QueDingMoneyActivity, while "E" or "H" opens
        // WaitCustomerActivity.
        when (DriverStore.state) {
            "B" -> {
                AnkoInternals.internalStartActivity(this@MainActivity, QiangDanActivity::class.java, arrayOf(Pair("order", data.toJson())))
            }
            "C" -> {
                AnkoInternals.internalStartActivity(this@MainActivity, JieDanActivity::class.java, arrayOf(Pair("order", data.toJson())))
            }
            "F", "G", "M", "N" -> {
                AnkoInternals.internalStartActivity(this@MainActivity, StartDriverActivity::class.java, arrayOf(Pair("order", data.toJson())))
            }
            "K" -> {
                AnkoInternals.internalStartActivity(this@MainActivity, QueDingMoneyActivity::class.java, arrayOf(Pair("order", data.toJson())))
            }
            "E", "H" -> {
                AnkoInternals.internalStartActivity(this@MainActivity, WaitCustomerActivity::class.java, arrayOf(Pair("order", data.toJson())))
            }
            else -> {
                // Unlisted states open nothing, though the order has already been stored above.
                return
            }
        }

    }

    /**
     * 切换为听单中
     */
    override fun showListening() {
        // The state is stored first, so later gating in the click handlers and onKeyDown sees
        // listening.
        DriverStore.workingState = "A"
        speak("开始接单啦")
        (findViewCached(R.id.ll_kaishitingdan) as LinearLayout).visibility = View.GONE
        (findViewCached(R.id.ll_tingzhi) as LinearLayout).visibility = View.VISIBLE
        (findViewCached(R.id.tv_isTingdan) as TextView).text = "听单中"
        (findViewCached(R.id.tv_isTingdan) as TextView).setTextColor(resources.getColor(R.color.cl_lv))
        (findViewCached(R.id.diffuseView) as DiffuseView).visibility = View.VISIBLE
        (findViewCached(R.id.diffuseView) as DiffuseView).start()
    }

    override fun showResting() {
        // Marks the driver as resting, which is also the only state in which back may exit.
        DriverStore.workingState = "B"
        speak("下班啦，祝您生活愉快")
        (findViewCached(R.id.ll_kaishitingdan) as LinearLayout).visibility = View.VISIBLE
        (findViewCached(R.id.ll_tingzhi) as LinearLayout).visibility = View.GONE
        (findViewCached(R.id.tv_isTingdan) as TextView).text = "休息中"
        (findViewCached(R.id.tv_isTingdan) as TextView).setTextColor(resources.getColor(NaviR.color.amap_navi_color_forbidden_yellow_subtitle))
        (findViewCached(R.id.diffuseView) as DiffuseView).visibility = View.GONE
        (findViewCached(R.id.diffuseView) as DiffuseView).stop()
    }

    override fun showVersion(data: BaseResp<getVersionResp>) {
        when (data.code) {
            200 -> {
                // Example: a server version "12" against an installed versionCode of 11 shows the
                // update dialog; an equal or lower version shows nothing.
                if (data.data.version.toInt() > AppInfo.versionCode(this)) {
                    AppUpdater.showUpdateDialog(data.data)
                }
            }
            else -> {
                // Any code other than 200 shows the server's message.
                Toast.makeText(this, data.msg, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * The layout must be set before initPresenter looks up views; then initData runs, then
     * initListeners.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        initPresenter()
        initData()
        initListeners()
    }

    /**
     * 获取听单时间
     */
    fun getTingdanTime() = tingdanTime

    /**
     * 获取今日收入
     */
    fun getTodayMoney() = todayMoney

}
