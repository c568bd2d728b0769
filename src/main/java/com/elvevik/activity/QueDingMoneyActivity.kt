/*
 * Shows the fee breakdown of a finished trip, lets the driver choose whether and how to collect,
 * and submits the settlement. onCreate first builds the totals from the order extra, the stored
 * trip data and the matching fee rule. It then sets up the collection controls and wires the
 * listeners. payMode, payableMoney and the cached payment link in DriverStore are shared: the
 * other-fee box rewrites payableMoney and clears the link, the scan button fetches or reuses the
 * link as a QR code, and both the confirm dialog and the pay-success broadcast end in submitOrder.
 */
package com.elvevik.activity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.elvevik.R
import com.elvevik.base.ui.BaseUiActivity
import com.elvevik.common.RequestFactory
import com.elvevik.data.procotol.AllMoneyData
import com.elvevik.data.procotol.BaseNoDataResp
import com.elvevik.data.procotol.CommonConfig
import com.elvevik.data.procotol.JifeiGuizeListResp
import com.elvevik.data.procotol.OrderResp
import com.elvevik.network.ApiClient
import com.elvevik.net.api.DriverApi
import com.elvevik.util.StatusLabels
import com.elvevik.util.parseDoubleOrZero
import com.elvevik.util2.DateUtils
import com.elvevik.util2.DecimalInputFilter
import com.elvevik.util2.DriverStore
import com.elvevik.util2.NetworkChecker
import com.elvevik.util2.NumberUtil
import com.elvevik.util2.QrCodeUtils
import com.elvevik.util2.RuleRepository
import com.elvevik.util2.TextUtil
import com.elvevik.util2.TextWatcherAdapter
import com.elvevik.widgets.QrCodeDialog
import com.elvevik.widgets.SwitchButton

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.jetbrains.anko.startActivity

import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 确认费用明细页：展示费用明细、选择收款方式并提交结算；扫码收款时展示收钱吧收款码。
 */
class QueDingMoneyActivity : BaseUiActivity() {

    /** 收钱吧支付成功广播接收器 */
    lateinit var paySucceseReceiver: PaySuccessReceiver

    /** 收钱吧收款码弹窗 */
    private lateinit var shouqianbaDialog: QrCodeDialog

    /** 超出起步里程部分的加价费用 */
    private var extraFee = 0.0

    /** 按订单时间匹配到的计费规则（起步价/里程费等） */
    private lateinit var jifeiGuizeListResp: JifeiGuizeListResp

    /** 行程费用汇总数据（公里/时长/各项金额） */
    private lateinit var allMoneyData: AllMoneyData

    /** 当前订单对象 */
    private lateinit var orderResp: OrderResp

    /** 收钱吧生成的二维码位图 */
    private var qrBitmap: Bitmap? = null

    /** 支付方式编码：A=现金 B=扫码 C=不收款 */
    private var payMode = "C"

    /** 费用合计（不含其它费用） */
    private var totalMoney = ""

    /** 待支付总额（含其它费用，提交给后端） */
    private var payableMoney = ""

    /** 付款方式/其它费用区与支付方式区的联动绑定 */
    private fun bindListeners() {
        // 支付方式切换
        findViewById<Button>(R.id.bt_xianjin).setOnClickListener {
            // Selecting cash only records the code and highlights the button; nothing is sent
            // until the driver confirms.
            payMode = "A"
            findViewById<Button>(R.id.bt_xianjin).isSelected = true
            findViewById<Button>(R.id.bt_saoma).isSelected = false
        }

        findViewById<Button>(R.id.bt_saoma).setOnClickListener {
            // Unlike cash, choosing scan acts at once by requesting or showing the QR code; "B" is
            // also the code the pay-success receiver sets before it submits.
            payMode = "B"

            findViewById<Button>(R.id.bt_xianjin).isSelected = false
            findViewById<Button>(R.id.bt_saoma).isSelected = true

            // A cached link is reused while it is non-empty. A change of the other fee and a
            // successful settlement clear it, so a tap after either asks the server.
            if (TextUtil.isEmpty(DriverStore.shouqianbaUrl)) {
                requestPayUrl()
            } else {
                showQrDialog(DriverStore.shouqianbaUrl)
            }
        }

        // 是否收款开关
        findViewById<SwitchButton>(R.id.sb_shoukuan).setOnCheckedChangeListener { button, isChecked ->
            if (isChecked) {
                findViewById<LinearLayout>(R.id.ll_shoukuan).visibility = View.VISIBLE
            } else {
                // Switching collection off resets payMode to "C" and clears both selections, so
                // the confirm button no longer asks for a method.
                payMode = "C"
                findViewById<LinearLayout>(R.id.ll_shoukuan).visibility = View.GONE
                findViewById<Button>(R.id.bt_xianjin).isSelected = false
                findViewById<Button>(R.id.bt_saoma).isSelected = false
            }
        }

        // 其他费用输入框：设置金额输入过滤
        findViewById<EditText>(R.id.et_other_money).filters = arrayOf<InputFilter>(DecimalInputFilter())

        // 其他费用实时叠加到待支付金额，无有效输入时恢复为费用合计
        findViewById<EditText>(R.id.et_other_money).addTextChangedListener(object : TextWatcherAdapter() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Trims characters at or below space from both ends: startpos moves forward until
                // a printable character is found, which flips temp, then endpos moves back. For "
                // 5 " both end at index 2 and str is "5". All-blank text pushes startpos past
                // endpos, so str is empty.
                var startpos = 0
                var endpos = s.toString().length - 1
                var temp = false
                while (startpos <= endpos) {
                    val cur = s.toString()[if (!temp) startpos else endpos]
                    if (!temp) {
                        if (cur <= ' ') {
                            startpos++
                        } else {
                            temp = true
                        }
                    } else {
                        if (cur <= ' ') {
                            endpos--
                        } else {
                            break
                        }
                    }
                }
                val str = s.toString().substring(startpos, endpos + 1)
                // The cached payment link is for the old amount.
                DriverStore.shouqianbaUrl = ""

                if (str.length > 0) {
                    val otherMoney = s.toString().toDouble()
                    // A positive other fee is added to the base total; for example, "45.00" plus 5
                    // gives "50.00". Zero falls back to totalMoney.
                    if (otherMoney > 0) {
                        payableMoney = NumberUtil.sumToString(parseDoubleOrZero(totalMoney), otherMoney)
                        findViewById<TextView>(R.id.tv_daizhifu_monry).text = payableMoney
                        findViewById<TextView>(R.id.tv_order_allmoney).text = payableMoney
                    } else {
                        payableMoney = totalMoney
                        findViewById<TextView>(R.id.tv_daizhifu_monry).text = totalMoney
                        findViewById<TextView>(R.id.tv_order_allmoney).text = totalMoney
                    }
                } else {
                    // An empty or blank field returns the payable amount to totalMoney, undoing
                    // any fee added earlier.
                    payableMoney = totalMoney
                    findViewById<TextView>(R.id.tv_daizhifu_monry).text = totalMoney
                    findViewById<TextView>(R.id.tv_order_allmoney).text = totalMoney
                }
            }
        })

        // 确认按钮：未选择支付方式时 Toast 提示，否则弹确认框
        findViewById<Button>(R.id.bt_queding).setOnClickListener {
            // The method check applies only while the switch is on; with it off, payMode is "C"
            // from the switch handler or from its initial value.
            if (findViewById<SwitchButton>(R.id.sb_shoukuan).isChecked) {
                if (!findViewById<Button>(R.id.bt_xianjin).isSelected && !findViewById<Button>(R.id.bt_saoma).isSelected) {
                    Toast.makeText(this, "请选择收款方式", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
            }
            showConfirmDialog()
        }
    }

    /** 根据订单来源初始化支付方式区可见性 */
    private fun initPayModeView() {
        shouqianbaDialog = QrCodeDialog(this)

        // bindListeners runs after this method, so setting the switch here does not run its change
        // listener. That is why the else branch hides ll_shoukuan and clears the selections
        // itself.
        when (orderResp.orderSource) {
            "A", "B", "I" -> {
                // 隐藏支付方式项并默认收款
                findViewById<LinearLayout>(R.id.ll_fangshi).visibility = View.GONE
                findViewById<SwitchButton>(R.id.sb_shoukuan).isChecked = true
            }
            else -> {
                // 其他来源：收款折叠，默认不收
                findViewById<LinearLayout>(R.id.ll_shoukuan).visibility = View.GONE
                findViewById<SwitchButton>(R.id.sb_shoukuan).isChecked = false
                findViewById<Button>(R.id.bt_xianjin).isSelected = false
                findViewById<Button>(R.id.bt_saoma).isSelected = false
            }
        }
    }

    /** 注册支付成功广播、匹配计费规则、计算各项费用并填充费用明细 */
    @SuppressLint("SetTextI18n")
    fun initFeeDetails() {
        paySucceseReceiver = PaySuccessReceiver()
        // The receiver stays registered until onDestroy. From Android 13 it is registered as not
        // exported, so other apps cannot deliver to it; older versions register without the flag.
        val payFilter = IntentFilter("com.zhanyou.servicecallback.content.paysuccese")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(paySucceseReceiver, payFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(paySucceseReceiver, payFilter)
        }

        // Trip totals come from DriverStore; this method later writes allMoney, otherCost,
        // qibuMoney and lichengMoney into the object it holds here.
        allMoneyData = DriverStore.allMoneyData

        // A missing extra becomes the text "null" through toString before it is parsed.
        orderResp = CommonConfig.fromJson(intent.getStringExtra("order").toString(), OrderResp::class.java)

        // 依据订单服务开始时间匹配对应计费规则
        jifeiGuizeListResp = RuleRepository.findJifeiRule(
                DateUtils.formatDate(DateUtils.parseDate(orderResp.servicestarttime))
            )

        // 参数开启（paraname10 为 A）时按 paraname31 调整起步价与加价单价
        DriverStore.elieTianqiData?.let {
            // The adjustment runs before any label or total is built, so everything below uses the
            // scaled values. For example, a mileagecost of 10 with paraname31 of 1.5 becomes
            // "15.0".
            if (it.paraname10 == "A") {
                jifeiGuizeListResp.mileagecost = (parseDoubleOrZero(jifeiGuizeListResp.mileagecost) * parseDoubleOrZero(it.paraname31)).toString()
                jifeiGuizeListResp.addfees = (parseDoubleOrZero(jifeiGuizeListResp.addfees) * parseDoubleOrZero(it.paraname31)).toString()
            }
        }

        findViewById<TextView>(R.id.tv_order_name).text = "乘客：" + orderResp.customerName
        // 支付方式文案
        findViewById<TextView>(R.id.tv_leixing).text = StatusLabels.getPayMethodLabel(orderResp.payment)
        // Distance beyond the rule's included mileage is charged per whole kilometre, rounded up.
        // For example, licheng 12.3 and mileage 10 give 2.3 extra, ceil 3, and with addfees 2.0 an
        // extraFee of 6.0. If the trip is not longer, extraFee stays 0.0 and the charged-mileage
        // labels are left as they are.
        if (parseDoubleOrZero(allMoneyData.licheng) - parseDoubleOrZero(jifeiGuizeListResp.mileage) > 0) {
            val extraMileage = parseDoubleOrZero(allMoneyData.licheng) - parseDoubleOrZero(jifeiGuizeListResp.mileage)
            extraFee = Math.ceil(extraMileage) * jifeiGuizeListResp.addfees.toDouble()
            findViewById<TextView>(R.id.tv_shoufeilicheng).text = "收费里程(共" + extraMileage + " 公里)"
            Log.e("shoufeilicheng", extraMileage.toString())
            findViewById<TextView>(R.id.tv_shoufeilicheng_money).text = "" + extraFee + " 元"
        }
        findViewById<TextView>(R.id.tv_all_licheng).text = "里程费(共" + parseDoubleOrZero(allMoneyData.licheng) + "公里)"
        // The mileage fee shown is the starting fee plus extraFee, for example 15.0 + 6.0 =
        // "21.0元".
        findViewById<TextView>(R.id.tv_all_lichengmoney).text = "" + (parseDoubleOrZero(jifeiGuizeListResp.mileagecost) + extraFee) + "元"

        findViewById<TextView>(R.id.tv_qibu_licheng).text = "起步价(" + jifeiGuizeListResp.mileage + "公里内)"
        findViewById<TextView>(R.id.tv_qibu_licheng_money).text = "" + jifeiGuizeListResp.mileagecost + "元"

        findViewById<TextView>(R.id.tv_beginWaitTime).text = "开车前等候(" + allMoneyData.beginWaitTime + "秒)"
        findViewById<TextView>(R.id.tv_beginWaitMoney).text = "" + parseDoubleOrZero(allMoneyData.beginWiatMoney) + "元"

        findViewById<TextView>(R.id.tv_ZhongtuWait_time).text = "中途等候(" + allMoneyData.zhongTuWaitTime + "秒)"
        findViewById<TextView>(R.id.tv_ZhongtuWait_money).text = "" + allMoneyData.zhongTuWaitMoney + "元"

        findViewById<TextView>(R.id.tv_allwaitmoney).text =
            "" + (parseDoubleOrZero(allMoneyData.beginWiatMoney) + parseDoubleOrZero(allMoneyData.zhongTuWaitMoney)) + "元"

        // totalMoney is the starting fee plus extraFee plus both waiting fees, for example 15 + 6
        // + 2 + 3 = 26. It is the base that the other-fee listener adds to and falls back on.
        totalMoney = NumberUtil.sumToString(
            parseDoubleOrZero(jifeiGuizeListResp.mileagecost),
            extraFee,
            parseDoubleOrZero(allMoneyData.beginWiatMoney),
            parseDoubleOrZero(allMoneyData.zhongTuWaitMoney)
        )
        findViewById<TextView>(R.id.tv_daizhifu_monry).text = totalMoney
        findViewById<TextView>(R.id.tv_order_allmoney).text = totalMoney
        allMoneyData.allMoney = totalMoney
        allMoneyData.otherCost = findViewById<EditText>(R.id.et_other_money).text.toString()
        allMoneyData.qibuMoney = jifeiGuizeListResp.mileagecost
        allMoneyData.lichengMoney = (parseDoubleOrZero(jifeiGuizeListResp.mileagecost) + extraFee).toString()

        // payableMoney starts equal to totalMoney, so a QR request or submit made before any other
        // fee is typed uses the base total.
        payableMoney = totalMoney
    }

    /** 向后端申请收钱吧收款二维码链接并展示 */
    fun requestPayUrl() {
        // With no network the method returns before the loading view appears.
        if (!NetworkChecker.isNetworkAvailable(this)) return
        showLoading("请稍后")
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val api = ApiClient.instance.createService(DriverApi::class.java)
                // The amount sent is payableMoney at the time of the tap, so it includes any other
                // fee entered so far.
                val req = RequestFactory.instance.buildShouqianbaReq(orderResp.id, payableMoney)
                val result = api.paySqbUrl(req)
                if (result.code == 200) {
                    val url = result.data.url
                    // The link is cached so later taps on the scan button reuse it until the other
                    // fee changes or a settlement succeeds.
                    DriverStore.shouqianbaUrl = url
                    showQrDialog(url)
                } else {
                    Toast.makeText(this@QueDingMoneyActivity, result.msg, Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                Toast.makeText(this@QueDingMoneyActivity, "网络错误", Toast.LENGTH_SHORT).show()
            } finally {
                // The loading view is dismissed on success, on a non-200 code and on an exception
                // alike.
                dismissLoading()
            }
        }
    }

    /** 提交结算费用，成功后清空本地行程数据并跳转 BaodanActivity */
    fun submitOrder() {
        if (!NetworkChecker.isNetworkAvailable(this)) return
        // The submitted total is payableMoney, which includes the other fee, while totalMoney and
        // the breakdown labels stay unchanged.
        allMoneyData.allMoney = payableMoney
        allMoneyData.otherCost = findViewById<EditText>(R.id.et_other_money).text.toString()
        showLoading("提交中 请稍后")

        val api = ApiClient.instance.createService(DriverApi::class.java)
        // Along with the trip data, the rule's included mileage and the last chosen payMode are
        // sent; payMode is "C" when collection is off.
        val settleReq = RequestFactory.instance.buildSettleMoneyReq(allMoneyData, orderResp.id, jifeiGuizeListResp.mileage, payMode)
        // The request runs on the io scheduler and its callbacks arrive on the main thread, so the
        // toasts and navigation below touch the UI from the right thread.
        api.confirmOrderCost(settleReq)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : Subscriber<BaseNoDataResp>() {
                // On failure the message is shown when there is a throwable and the loading view
                // is hidden; the screen stays open, so the driver can confirm again.
                override fun onError(throwable: Throwable?) {
                    if (throwable != null) {
                        Toast.makeText(
                            this@QueDingMoneyActivity,
                            throwable.message.toString(),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    dismissLoading()
                }

                override fun onNext(response: BaseNoDataResp) {
                    // Only a 200 code resets the stored trip data, cached link and elieTianqiData
                    // and sets both states to "A" before opening BaodanActivity with the order
                    // JSON and finishing. The server message is shown for any code.
                    if (response.code == 200) {
                        DriverStore.allMoneyData = AllMoneyData()
                        DriverStore.shouqianbaUrl = ""
                        DriverStore.elieTianqiData = null
                        DriverStore.workingState = "A"
                        DriverStore.state = "A"
                        startActivity<BaodanActivity>("order" to orderResp.toJson())
                        finish()
                    }
                    Toast.makeText(
                        this@QueDingMoneyActivity,
                        response.msg,
                        Toast.LENGTH_SHORT
                    ).show()
                    dismissLoading()
                }

                override fun onCompleted() {}
            })
    }

    /** 提交结算前的确认弹窗（文案随支付方式变化） */
    fun showConfirmDialog() {
        // In this class payMode only ever holds "A", "B" or "C", so one branch always sets the
        // message.
        var msg: String = ""
        when (payMode) {
            "A" -> msg = "请确认乘客是否已支付现金"
            "B" -> msg = "请确认乘客是否已扫码支付"
            "C" -> msg = "确定提交费用明细"
        }
        val builder = AlertDialog.Builder(this@QueDingMoneyActivity)
        builder.setMessage(msg)
        builder.setCancelable(true)
        // Only the positive button submits; cancelling just closes the dialog and keeps the
        // current choices.
        builder.setPositiveButton("确定") { dialog, which -> submitOrder() }
        builder.setNegativeButton("取消") { dialog, which -> }
        builder.create().show()
    }

    /** 将链接生成二维码位图并在弹窗展示 */
    fun showQrDialog(url: String) {
        // The bitmap is rebuilt from the given link on every call and replaces any earlier image
        // in the dialog before it is shown.
        qrBitmap = QrCodeUtils.createQrCode(
            url,
            650,
            650,
            "UTF-8",
            "H",
            "1",
            resources.getColor(R.color.amap_navi_color_forbidden_yellow_subtitle),
            resources.getColor(R.color.colorWhite),
            null,
            0.2F,
            null
        )
        shouqianbaDialog.qrCodeImage.setImageBitmap(qrBitmap)
        shouqianbaDialog.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_que_ding_money)
        titleBar?.setTitle("确认费用明细")
        // With the title-bar back hidden and the back key swallowed in onKeyDown, a successful
        // submit is the only way this class leaves the screen.
        titleBar?.bt_back?.visibility = View.GONE
        // initFeeDetails must run first, because it sets orderResp, which initPayModeView reads.
        // initPayModeView creates the dialog that the listeners use.
        initFeeDetails()
        initPayModeView()
        bindListeners()
    }

    override fun onDestroy() {
        // This matches the registration made in initFeeDetails during onCreate.
        unregisterReceiver(paySucceseReceiver)
        super.onDestroy()
    }

    // 拦截返回键
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the back key, so it never reaches the default handling that
        // would close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 收钱吧扫码支付成功的广播接收器
     */
    inner class PaySuccessReceiver() : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // A null intent or a missing extra is spoken as "null" through toString. Receiving the
            // broadcast sets payMode to "B" and submits straight away, without the confirm dialog
            // or the method check.
            val result = intent?.getStringExtra("message_saomapay_succese")
            payMode = "B"
            speak(result.toString())
            submitOrder()
        }
    }
}
