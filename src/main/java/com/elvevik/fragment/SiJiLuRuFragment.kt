/*
 * Lets a driver enter an order on a customer's behalf: the start and destination are chosen in an
 * address picker activity, the phone number is confirmed by an SMS code, and the order is
 * submitted to the server. The picker sends its result back through onActivityResult, which stores
 * the coordinates and refreshes the estimated fee from the AMap driving distance and the fee rule
 * for the current time of day. When the view is created, the fragment asks the server to open a
 * three-minute order-creation window, and a countdown shows how much of it is left. When the
 * countdown finishes, a continue button appears that opens the window again. The coordinates, the
 * radio selection and one reused request object are shared by the picker, fee and submit paths.
 */
package com.elvevik.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.DistanceResult
import com.amap.api.services.route.DistanceSearch
import com.elvevik.R
import com.elvevik.activity.ChuangDanXgAdressActivity
import com.elvevik.activity.StartDriverActivity
import com.elvevik.base.ui.BaseUiFragment
import com.elvevik.common.RequestFactory
import com.elvevik.data.procotol.BaseNoDataResp
import com.elvevik.data.procotol.BaseResp
import com.elvevik.data.procotol.ChuangjianDdReq
import com.elvevik.data.procotol.CommonConfig
import com.elvevik.data.procotol.OrderResp
import com.elvevik.data.procotol.XgmddData
import com.elvevik.net.api.DriverApi
import com.elvevik.network.ApiClient
import com.elvevik.util2.DriverStore
import com.elvevik.util2.NetworkChecker
import com.elvevik.util2.RuleRepository
import com.elvevik.util2.TextUtil
import com.elvevik.widgets.TimeRunTextView
import com.elvevik.widgets.VerifyText
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.Calendar

/**
 * A fragment whose layout is fragment_si_ji_lu_ru; every view lookup below expects that layout to
 * be inflated.
 */
class SiJiLuRuFragment : BaseUiFragment() {
    /**
     * Holds the id of the checked radio button in group_adress; the value 0 means nothing is
     * chosen yet, and the submit handler refuses to send the order in that case.
     */
    private var checkedId = 0
    /**
     * The destination stays at 0.0/0.0 until one is picked, and updateEstimatedFee does nothing
     * while either value is still 0.0.
     */
    private var destLat = 0.0
    private var destLng = 0.0
    /**
     * 180 seconds, passed to the countdown as the length of the creation window.
     */
    private val waitTimeSeconds = 3 * 60L
    private val createOrderTip = "创建订单时,将不会收到系统的其它订单，您有三分钟的创单时间"
    private val timeoutTip = "创单超时,可能会收到系统的其它订单,如需继续创单，请点击继续"
    /**
     * The start is read from DriverStore's location when the fragment is built and is replaced
     * when the driver picks a start address.
     */
    private var startLat = DriverStore.myLocationLati//起点纬度
    private var startLng = DriverStore.myLocationLong//起点经度
    /**
     * A single request object is reused for every submit, and submitOrder overwrites each of its
     * fields before sending.
     */
    private var createOrderReq = ChuangjianDdReq()

    override fun initView(savedInstanceState: Bundle?) {
        initRootView(R.layout.fragment_si_ji_lu_ru)
    }

    /*更新预估费处*/
    fun updateEstimatedFee() {
        // A destination must exist before a distance can be requested; picking only a start leaves
        // the fee label unchanged.
        if (destLat != 0.0 && destLng != 0.0) {
            //路径规划1
            val query = DistanceSearch.DistanceQuery()
            val search = DistanceSearch(activity)
            val startPoint = LatLonPoint(startLat, startLng)
            val endPoint = LatLonPoint(destLat, destLng)
            val startPoints = ArrayList<LatLonPoint>()
            startPoints.add(startPoint)
            query.origins = startPoints// 设置起点
            query.destination = endPoint// 设置终点
            // Measures driving distance along roads, not a straight line.
            query.type = DistanceSearch.TYPE_DRIVING_DISTANCE// 设置测量方式，支持直线和驾车

            // The result arrives asynchronously in the listener set below, and the fee label is
            // updated there.
            search.calculateRouteDistanceAsyn(query)// 异步路径规划距离计算

            search.setDistanceSearchListener(object : DistanceSearch.OnDistanceSearchListener {
                @SuppressLint("SetTextI18n")
                override fun onDistanceSearched(distanceResult: DistanceResult?, p1: Int) {
                    //预估费用，规则：累计里程里程单价+超算里程数额
                    val calendar = Calendar.getInstance()
                    val hour = calendar.get(Calendar.HOUR_OF_DAY)
                    val minute = calendar.get(Calendar.MINUTE)
                    // The rule key is built without zero padding, so 9:05 becomes "9:5".
                    val rule = RuleRepository.findJifeiRule("$hour:$minute")
                    val distanceResultList = distanceResult?.distanceResults

                    // The query has a single origin, so only the first result is read.
                    val meters = distanceResultList?.get(0)?.distance?.toInt()
                    val distance = if (distanceResult != null && distanceResultList != null && meters != null) {
                        // Integer division drops the remainder, so 12,800 m becomes 12 km.
                        meters / 1000
                    } else {
                        null
                    }
                    if (distance != null) {
                        // For example, with distance 12 and mileage 5 the extra is 7; with addfees
                        // 2 and mileagecost 20 the fee is 2*7+20 = 34.0, shown as "34.0 元". A
                        // distance at or below mileage shows mileagecost alone.
                        val extraKm = distance - rule!!.mileage.toDouble()
                        if (extraKm > 0) {
                            val fei = rule.addfees.toDouble() * extraKm + rule!!.mileagecost.toDouble()
                            view?.findViewById<TextView>(R.id.tv_ygfy)?.text = "$fei 元"
                        } else {
                            view?.findViewById<TextView>(R.id.tv_ygfy)?.text = "${rule.mileagecost}元"
                        }
                    }
                }
            })
        }
    }

    /*
    * 开始计时
    * 创建订单默认三分钟
    * */
    fun checkOrderStatus() {
        // With no network the method returns silently: no loading dialog and no message.
        val applicationContext = requireContext()
        if (!NetworkChecker.isNetworkAvailable(applicationContext)) {
            return
        }
        showLoading(" 请稍后")
        // Calls createOrder with the driver id. On success this starts the creation window; it
        // does not create an order. Work runs on the io scheduler and results are delivered on the
        // main thread.
        ApiClient.instance.createService(DriverApi::class.java)
            .createOrder(DriverStore.driverId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : Subscriber<BaseNoDataResp>() {
                override fun onNext(t: BaseNoDataResp) {

                    // On success the countdown starts and the continue button hides; the timer's
                    // onFinish reverses both. A screen left before the reply has no view to change.
                    if (t.code == 200) {
                        view?.let { v ->
                            v.findViewById<TextView>(R.id.tv_WaitTime).visibility = View.VISIBLE
                            // Starts the countdown with waitTimeSeconds; its onFinish is the
                            // listener set in onViewCreated.
                            v.findViewById<TimeRunTextView>(R.id.tv_WaitTime).startRun(
                                waitTimeSeconds,
                                "3"
                            )
                            v.findViewById<Button>(R.id.bt_jiashi).visibility = View.INVISIBLE
                            v.findViewById<TextView>(R.id.tv_content).text = createOrderTip
                            v.findViewById<TextView>(R.id.tv_content).setTextColor(v.resources.getColor(R.color.cl_cheng))
                        }
                    } else {
                        activity?.let { Toast.makeText(it, t.msg, Toast.LENGTH_SHORT).show() }
                    }

                    // The loading dialog is closed on both the success and failure branches here,
                    // and also in onError.
                    dismissLoading()
                }

                override fun onCompleted() {
                }

                override fun onError(t: Throwable?) {
                    activity?.let { Toast.makeText(it, "服务器错误", Toast.LENGTH_SHORT).show() }
                    dismissLoading()
                }
            })

    }

    /*创建订单*/
    fun submitOrder() {
        val applicationContext = requireContext()
        if (!NetworkChecker.isNetworkAvailable(applicationContext)) {
            return
        }
        showLoading("提交中 请稍后")
        // The form values are read at submit time, so the latest text in each field is what gets
        // sent.
        createOrderReq.customerTel = requireView().findViewById<EditText>(R.id.et_phone).text.toString()
        createOrderReq.code = requireView().findViewById<EditText>(R.id.et_verifycode).text.toString()
        createOrderReq.appointmentPlace = requireView().findViewById<TextView>(R.id.tv_sijiluri_start).text.toString()
        createOrderReq.destination = requireView().findViewById<TextView>(R.id.tv_sijiluri_end).text.toString()
        createOrderReq.countyid = DriverStore.countyId
        createOrderReq.cityname = DriverStore.city
        createOrderReq.serviceId = DriverStore.driverId
        createOrderReq.tenantid = DriverStore.tenantId
        // apX and apY carry latitude and longitude in that order; the destination fields follow
        // the same pattern.
        createOrderReq.apX = startLat.toString()
        createOrderReq.apY = startLng.toString()
        createOrderReq.destinationX = destLat.toString()
        createOrderReq.destinationY = destLng.toString()
        // Sends "A" when the yes radio button is checked and "D" for any other checked button; the
        // click handler has already ensured that some button is checked.
        if (checkedId == requireView().findViewById<RadioButton>(R.id.rb_yes).id) {
            createOrderReq.cooperationpoint = "A"
        } else {
            createOrderReq.cooperationpoint = "D"
        }
        ApiClient.instance.createService(DriverApi::class.java)
            .createServiceOrder(createOrderReq)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : Subscriber<BaseResp<OrderResp>>() {
                override fun onNext(t: BaseResp<OrderResp>) {
                    // Only code 200 stores the order and finishes the host activity; other codes
                    // show the server's message.
                    if (t.code == 200) {
                        DriverStore.order = t.data
                        // The order is passed as a JSON "order" extra to StartDriverActivity
                        // before the host activity finishes.
                        activity?.let { org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(it, StartDriverActivity::class.java, arrayOf("order" to t.data.toJson())) }
                        activity?.finish()
                        Log.e("AAAA", t.data.toJson())
                    } else {
                        activity?.let { Toast.makeText(it, t.msg, Toast.LENGTH_SHORT).show() }
                    }

                    dismissLoading()
                }

                override fun onCompleted() {
                }

                override fun onError(t: Throwable?) {
                    activity?.let { Toast.makeText(it, "服务器错误", Toast.LENGTH_SHORT).show() }
                    dismissLoading()
                }
            })
    }

    /**
     * These request codes tell the two picker launches apart; the picker's result code must match
     * them as checked below.
     */
    val startRequestCode = 100
    val endRequestCode = 200
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        var picked: XgmddData
        var tv: TextView
        // A start result needs result code 10 with request 100, and a destination result needs
        // result code 20 with request 200. Any other pairing, or missing data, returns without
        // changing anything. The "pointData" extra is JSON parsed into XgmddData.
        when (resultCode) {
            10 -> {
                if (requestCode == startRequestCode) {
                    if (data != null) {
                        picked = CommonConfig.fromJson(
                            data.getStringExtra("pointData")!!,
                            XgmddData::class.java
                        )
                        startLat = picked.point.latitude
                        startLng = picked.point.longitude
                        tv = requireView().findViewById(R.id.tv_sijiluri_start)
                    } else {
                        return
                    }
                } else return
            }
            20 -> {
                if (requestCode == endRequestCode) {
                    if (data != null) {
                        picked = CommonConfig.fromJson(
                            data.getStringExtra("pointData")!!,
                            XgmddData::class.java
                        )
                        destLat = picked.point.latitude
                        destLng = picked.point.longitude
                        tv = requireView().findViewById(R.id.tv_sijiluri_end)
                    } else {
                        return
                    }
                } else {
                    return
                }
            }
            else -> return
        }
        // Shared tail for both branches: writes the picked name into the matching label and
        // recalculates the fee.
        tv.text = picked.name
        updateEstimatedFee()
    }

    override fun onDestroyView() {
        // Stops the countdown while the view is still reachable, before super tears it down.
        requireView().findViewById<TimeRunTextView>(R.id.tv_WaitTime).stopRun()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The creation window is requested as soon as the view exists, so the countdown starts
        // without any user action.
        checkOrderStatus()
        // The start label defaults to DriverStore.address, which matches the start coordinates
        // taken from DriverStore.
        requireView().findViewById<TextView>(R.id.tv_sijiluri_start).text = DriverStore.address
        //设置点击事件
        requireView().findViewById<TextView>(R.id.tv_sijiluri_start).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(activity, ChuangDanXgAdressActivity::class.java)
                // The picker gets flag 0 for a start address and flag 1 for a destination.
                intent.putExtra("flag", 0)
                startActivityForResult(intent, startRequestCode)
            }
        })
        requireView().findViewById<TextView>(R.id.tv_sijiluri_end).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(activity, ChuangDanXgAdressActivity::class.java)
                intent.putExtra("flag", 1)
                startActivityForResult(intent, endRequestCode)
            }
        })
//获取验证码
        requireView().findViewById<VerifyText>(R.id.tv_getVerifyCode).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val et_phone = requireView().findViewById<EditText>(R.id.et_phone)
                if (TextUtil.isEmpty(et_phone.text.toString())) {
                    activity?.let { Toast.makeText(it, "手机号不能为空", Toast.LENGTH_SHORT).show() }
                    return
                }
                // Only an empty phone number is rejected here; the server decides whether the
                // number is valid.
                requestVerifyCode(et_phone.text.toString())
            }
        })
//创建订单 按钮点击事件
        requireView().findViewById<Button>(R.id.bt_sijiluru_ok).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                var context: FragmentActivity?
                var text: String
                // The checks run in order: phone, code, start, end, then cooperation choice. The
                // first failure shows a message and stops the submit.
                val et_phone = requireView().findViewById<EditText>(R.id.et_phone)
                if (TextUtil.isEmpty(et_phone.text.toString())) {
                    activity?.let { Toast.makeText(it, "请输入客户手机号码", Toast.LENGTH_SHORT).show() }
                    return
                }
                val et_verifyCode = requireView().findViewById<EditText>(R.id.et_verifycode)
                if (TextUtil.isEmpty(et_verifyCode.text.toString())) {
                    activity?.let { Toast.makeText(it, "请输入验证码", Toast.LENGTH_SHORT).show() }
                    return
                }
                val tv_start = requireView().findViewById<TextView>(R.id.tv_sijiluri_start)
                if (TextUtil.isEmpty(tv_start.text.toString())) {
                    activity?.let { Toast.makeText(it, "请输入起点", Toast.LENGTH_SHORT).show() }
                    return
                }
                val tv_end = requireView().findViewById<TextView>(R.id.tv_sijiluri_end)
                if (TextUtil.isEmpty(tv_end.text.toString())) {
                    activity?.let { Toast.makeText(it, "请输入终点", Toast.LENGTH_SHORT).show() }
                    return
                }
                // The value 0 means the radio group has never reported a checked change.
                if (checkedId == 0) { // 还没有选择时
                    context = this@SiJiLuRuFragment.activity
                    if (context == null) {
                        return
                    }
                    text = "请选择是否公司合作点"
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
                    return
                }
                submitOrder()
            }
        })
//是否选择公司合作点
        requireView().findViewById<RadioGroup>(R.id.group_adress).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup, radioId: Int) {
                // Reads the group's current checked id rather than radioId; in normal use the two
                // values are the same.
                checkedId = group.checkedRadioButtonId
            }
        })
//设置定时器监听，距离创单结束的时间
        requireView().findViewById<TimeRunTextView>(R.id.tv_WaitTime).setTimeViewListener(object : TimeRunTextView.OnTimeRunListener {
            override fun onTick(nTime: Long) {
            }

            override fun onStart() {
            }

            override fun onStop() {
            }

            // When the window expires, this handler reverses the success branch of
            // checkOrderStatus: the timer is hidden, the continue button is shown, and the timeout
            // message appears in red.
            override fun onFinish() {
                requireView().findViewById<TextView>(R.id.tv_WaitTime).visibility = View.INVISIBLE
                requireView().findViewById<Button>(R.id.bt_jiashi).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_content).text = timeoutTip
                requireView().findViewById<TextView>(R.id.tv_content).setTextColor(resources.getColor(R.color.cl_hong))
            }
        })
//继续创单按钮
        requireView().findViewById<Button>(R.id.bt_jiashi).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Asks the server again for a fresh three-minute window; the countdown restarts
                // only if the server answers with code 200.
                checkOrderStatus()
            }
        })
    }


    /**
     * 请求验证码
     *
     * @param phone 电话
     */
    fun requestVerifyCode(phone: String) {
        // Uses the same network guard as the other requests: with no connection it returns without
        // showing anything.
        val applicationContext = requireContext()
        if (!NetworkChecker.isNetworkAvailable(applicationContext)) {
            return
        }
        showLoading("获取中,请稍后")
        ApiClient.instance.createService(DriverApi::class.java)
            .sendMessage(RequestFactory.instance.buildServicePhoneParams(phone))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : Subscriber<BaseNoDataResp>() {
                override fun onNext(baseNoDataResp: BaseNoDataResp) {
                    if (baseNoDataResp.code == 200) {
                        activity?.let { Toast.makeText(it, "获取成功", Toast.LENGTH_SHORT).show() }
                        // The resend countdown on the code button starts only after the server
                        // accepts the request, and only if the view still exists.
                        view?.findViewById<VerifyText>(R.id.tv_getVerifyCode)?.startCountDown()
                    } else {
                        activity?.let { Toast.makeText(it, baseNoDataResp.msg, Toast.LENGTH_SHORT).show() }

                    }
                    dismissLoading()
                }

                override fun onCompleted() {}
                override fun onError(e: Throwable) {
                    activity?.let { Toast.makeText(it, "服务器错误", Toast.LENGTH_SHORT).show() }
                    dismissLoading()
                }
            })
    }
}
