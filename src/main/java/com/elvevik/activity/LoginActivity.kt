/*
 * Runs a two-page login and registration screen that sends user input to a presenter and reacts to
 * the presenter's answers. onCreate creates and attaches the presenter and starts location
 * updates. It then inflates both pages into a pager, looks up their widgets, wires the click
 * handlers, and finally requests runtime permissions. Each handler checks its fields in a fixed
 * order and shows the first failing message as a toast; only when every check passes does it call
 * login, sendSmsCode or register. The presenter answers through the LoginView callbacks. The
 * region chosen in the address picker is kept in fields and later sent with the SMS and register
 * calls.
 */
package com.elvevik.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.amap.api.location.AMapLocation
import com.elvevik.R
import com.elvevik.adapter.LoginRegisterPageAdapter
import com.elvevik.base.ui.BaseMvpActivity
import com.elvevik.base.ui.BaseTitleBar
import com.elvevik.common.BaseApplication
import com.elvevik.data.procotol.BaseNoDataResp
import com.elvevik.data.procotol.LoginResp
import com.elvevik.f.a.login.LoginPresenter
import com.elvevik.ui.presenter.login.LoginView
import com.elvevik.util2.DeviceUtils
import com.elvevik.util2.DriverStore
import com.elvevik.util2.LocationHelper
import com.elvevik.util2.PermissionHelper
import com.elvevik.util2.TextUtil
import com.elvevik.widgets.AddressPickerDialog
import com.elvevik.widgets.MyloginPageListner
import com.elvevik.widgets.VerifyText
import kotlinx.android.synthetic.main.activity_login.*
import kotlinx.android.synthetic.main.page_login.*
import kotlinx.android.synthetic.main.page_register.*
import org.jetbrains.anko.startActivity

/**
 * Implements LoginView so that the presenter attached in initLocation can call onLoginSuccess,
 * onSmsSent and onRegisterResult on this activity.
 */
class LoginActivity : BaseMvpActivity<LoginPresenter>(), LoginView {

    lateinit var pagerAdapter: LoginRegisterPageAdapter

    /**
     * Index 0 holds the login page and index 1 the register page; bindPageViews and the tab
     * styling both depend on this order.
     */
    lateinit var pageList: ArrayList<View>

    /**
     * The selected* fields start empty and are filled only by the address picker callback. The
     * city and district codes go to register, and the district code also goes to sendSmsCode.
     */
    private var selectedProvince = ""   //省
    private var selectedCity = ""        //市
    private var selectedCityCode = ""    //市code
    private var selectedDistrict = ""   //区
    private var selectedDistrictCode = ""
    private var selectedProvinceCode: String? = null

    /**
     * Each flag records whether its password field currently shows plain text; both start false,
     * matching a masked field.
     */
    private var loginPasswordVisible: Boolean = false
    private var registerPasswordVisible: Boolean = false

    /**
     * Written only by the location callback in initLocation, and only when a non-null location
     * arrives.
     */
    private var locatedCity: String? = null
    private var locatedDistrict: String? = null

    /**
     * The call order matters. setContentView must run before initViewPager, which uses the pager
     * from the layout. initViewPager fills pageList, which bindPageViews reads. bindPageViews must
     * finish before bindClickListeners, which attaches listeners to those lateinit views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These two flags let the window lay out over the full screen, including the system bar
        // areas.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        // The base title bar is hidden, and createTitleBar returns null so that no title bar is
        // built.
        setTitleBarVisible(false)
        setContentView(R.layout.activity_login)
        initLocation()
        initViewPager()
        bindPageViews()
        bindClickListeners()
        requestPermissions()
    }

    override fun createTitleBar(): BaseTitleBar? {
        return null
    }

    @SuppressLint("InflateParams")
    private fun initViewPager() {
        pageList = ArrayList()
        // Both pages are inflated with a null parent; the adapter receives them in list order,
        // which fixes their pager positions.
        pageList.add(layoutInflater.inflate(R.layout.page_login, null, false))
        pageList.add(layoutInflater.inflate(R.layout.page_register, null, false))
        pagerAdapter =
                com.elvevik.adapter.LoginRegisterPageAdapter(pageList)
        viewpager_loginRegister.adapter = pagerAdapter
        viewpager_loginRegister.addOnPageChangeListener(object :
                MyloginPageListner() {
            // Position 0 makes the login header bold at 20 and the register header normal at 16;
            // position 1 swaps them. Any other position leaves the headers as they are.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        tv_top_login.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                        tv_top_login.textSize = 20f
                        tv_top_register.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                        tv_top_register.textSize = 16f
                    }
                    1 -> {
                        tv_top_login.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                        tv_top_login.textSize = 16f
                        tv_top_register.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                        tv_top_register.textSize = 20f
                    }
                }
            }
        })
        // Tapping a header only moves the pager; the restyling then happens in onPageSelected
        // above.
        tv_top_login.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                viewpager_loginRegister.setCurrentItem(0)
            }

        })

        tv_top_register.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                viewpager_loginRegister.setCurrentItem(1)
            }

        })
    }

    lateinit var loginButton: Button
    private lateinit var verifyCodeText: VerifyText
    lateinit var registerButton: Button
    lateinit var cityTextView: TextView
    private lateinit var forgotPasswordText: TextView
    lateinit var loginEyeIcon: ImageView
    lateinit var registerEyeIcon: ImageView
    lateinit var loginAgreementCheck: CheckBox
    lateinit var loginAgreementLayout: LinearLayout
    lateinit var registerAgreementCheck: CheckBox
    lateinit var registerAgreementLayout: LinearLayout
    /**
     * Login widgets are read from pageList[0] and register widgets from pageList[1], so this must
     * run after initViewPager has inflated both pages.
     */
    private fun bindPageViews() {
        loginButton =
                pageList.get(0).findViewById<Button>(R.id.btn_login)
        loginAgreementLayout = pageList.get(0).findViewById<LinearLayout>(R.id.ll_login_ysxy)
        loginAgreementCheck = pageList.get(0).findViewById<CheckBox>(R.id.checkbox_login)
        verifyCodeText =
                pageList.get(1).findViewById<VerifyText>(R.id.tv_verify)
        registerButton =
                pageList.get(1).findViewById<Button>(R.id.btn_register)
        cityTextView = pageList.get(1).findViewById<TextView>(R.id.tv_city)
        forgotPasswordText = pageList.get(0).findViewById<TextView>(R.id.tv_forget_password)
        loginEyeIcon = pageList.get(0).findViewById<ImageView>(R.id.iv_login_eye)
        registerEyeIcon =
                pageList.get(1).findViewById<ImageView>(R.id.iv_eye)
        registerAgreementCheck = pageList.get(1).findViewById<CheckBox>(R.id.checkbox_register)
        registerAgreementLayout = pageList.get(1).findViewById<LinearLayout>(R.id.ll_register_ysxy)
    }

    private fun bindClickListeners() {
        //区域选择
        cityTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A new picker is built on every tap. It is shown anchored to the city view at the
                // bottom of the screen, 50 pixels up.
                val picker =
                        AddressPickerDialog(
                                this@LoginActivity, 0
                        )
                picker.showAtLocation(cityTextView, Gravity.BOTTOM, 0, 50)
                picker.setOnAddressSelectedListener(object : AddressPickerDialog.AddressPickerListener {
                    override fun onAddressSelected(
                            province: String,
                            provinceCode: String,
                            city: String,
                            cityCode: String,
                            district: String,
                            districtCode: String
                    ) {
                        selectedProvince = province
                        selectedProvinceCode = provinceCode
                        selectedCity = city
                        selectedCityCode = cityCode
                        selectedDistrict = district
                        selectedDistrictCode = districtCode
                        // For a province P, city C and district D, the text becomes "P,C,D". The
                        // SMS and register checks test this text being non-empty, not the stored
                        // codes.
                        cityTextView.text =
                                selectedProvince + "," + selectedCity + "," + selectedDistrict

                    }
                })
            }
        })
        //查看服务协议及隐私政策
        loginAgreementLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity<YsxyActivity>()
            }
        })
        //查看服务协议及隐私政策
        registerAgreementLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity<YsxyActivity>()
            }
        })
        //注册点击眼睛
        registerEyeIcon.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Tapping flips between a masked input type (TEXT plus PASSWORD) and a plain one
                // (TEXT plus VISIBLE_PASSWORD), and swaps the eye icon to match.
                if (registerPasswordVisible) {
                    registerPasswordVisible = false
                    et_password.inputType = (InputType.TYPE_CLASS_TEXT
                            or InputType.TYPE_TEXT_VARIATION_PASSWORD)
                    registerEyeIcon.setBackgroundResource(R.mipmap.icon_eye_close)
                } else {
                    if(registerPasswordVisible){
                        return
                    }
                    registerPasswordVisible = true
                    et_password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    registerEyeIcon.setBackgroundResource(R.mipmap.icon_eye_open)
                }

            }
        })
        //登录点击眼睛
        loginEyeIcon.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Works the same way as the register toggle, but on the login password field and
                // its own flag.
                if (loginPasswordVisible) {
                    loginPasswordVisible = false
                    et_login_psd.inputType = (InputType.TYPE_CLASS_TEXT
                            or InputType.TYPE_TEXT_VARIATION_PASSWORD)
                    loginEyeIcon.setBackgroundResource(R.mipmap.icon_eye_close)
                } else {
                    if(loginPasswordVisible){
                        return
                    }
                    loginPasswordVisible = true
                    et_login_psd.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    loginEyeIcon.setBackgroundResource(R.mipmap.icon_eye_open)
                }
            }
        })
        //点击忘记密码
        forgotPasswordText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity<ForgetPassWordActivity>()
            }
        })
        loginButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val message: String
                // The checks run in order: phone, then password, then the agreement box. Only the
                // first failure is reported, so an empty phone hides a missing password.
                if (TextUtil.isEmpty(et_login_phone.text.toString())) {
                    message = "手机号不能为空"
                } else if (TextUtil.isEmpty(et_login_psd.text.toString())) {
                    message = "请输入密码"
                } else if (loginAgreementCheck.isChecked) {
                    // Sends the phone, the password and the device's Android id. The early return
                    // skips the toast, and the result comes back later through onLoginSuccess.
                    presenter.login(
                            et_login_phone.text.toString(), et_login_psd.text.toString(),
                            DeviceUtils.androidId(this@LoginActivity)

                    )
                    return
                } else {
                    message = "请勾选服务协议及隐私政策"
                }
                val toast = Toast.makeText(this@LoginActivity, message, Toast.LENGTH_SHORT)
                toast.show()
            }
        })

        verifyCodeText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A code can be requested only once a region has been picked and a phone number
                // entered. Each failure shows its own toast and stops.
                if (TextUtil.isEmpty(cityTextView.text.toString())) {
                    val toast =
                            Toast.makeText(this@LoginActivity, "请选择服务地区", Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }
                if (TextUtil.isEmpty(et_phone.text.toString())) {
                    val toast =
                            Toast.makeText(this@LoginActivity, "手机号不能为空", Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }
                // Uses selectedDistrictCode, so the code request carries the district from the
                // most recent picker choice.
                presenter.sendSmsCode(et_phone.text.toString(), selectedDistrictCode)

            }
        })
        registerButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val message: String
                // The checks run in order: region text, phone, verification code, password,
                // agreement. The first four set a message shown by the shared toast at the end.
                if (TextUtil.isEmpty(cityTextView.text.toString())) {
                    message = "请选择服务地区"
                } else if (TextUtil.isEmpty(et_phone.text.toString())) {
                    message = "请输入手机号"
                } else if (TextUtil.isEmpty(et_verifycode.text.toString())) {
                    message = "请输入验证码"
                } else if (TextUtil.isEmpty(et_password.text.toString())) {
                    message = "请输入密码"
                } else if (!registerAgreementCheck.isChecked) {
                    // An unchecked agreement box shows its toast and returns here, so it never
                    // reaches the shared toast below.
                    val toast = Toast.makeText(
                            this@LoginActivity,
                            "请勾选服务协议及隐私政策",
                            Toast.LENGTH_SHORT
                    )
                    toast.show()
                    return
                } else {
                    // Sends six values: phone, password, code, Android id, city code and district
                    // code. The result comes back through onRegisterResult.
                    presenter.register(
                            et_phone.text.toString(),
                            et_password.text.toString(),
                            et_verifycode.text.toString(),
                            DeviceUtils.androidId(this@LoginActivity),
                            selectedCityCode,
                            selectedDistrictCode
                    )
                    return
                }
                val toast = Toast.makeText(this@LoginActivity, message, Toast.LENGTH_SHORT)
                toast.show()
            }
        })

    }


    /**
     * Passed to PermissionHelper when permissions are requested. All three methods have empty
     * bodies, so granting or denying changes nothing on this screen.
     */
    class PermissionResultHandler : PermissionHelper.PermissionCallback {
        override fun onGranted(context: Context, grantedList: List<String>) {
        }

        override fun onDenied(context: Context, deniedList: List<String>) {
        }

        override fun onDeniedForever(context: Context, permanentDeniedList: List<String>) {

        }
    }

    private fun requestPermissions() {
        // Location, storage, phone state, call and audio permissions are requested together in one
        // batch as the last step of onCreate.
        val permissions = arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO
        )
        PermissionHelper(this).requestPermissions(permissions, PermissionResultHandler())
    }


    private fun initLocation() {
        // The presenter is created and attached here, before any click handler can use it and
        // before the view callbacks can fire.
        presenter = LoginPresenter()
        presenter.attachView(this)
        // Uses the application context, and keeps only the city and district from each update; a
        // null location is ignored.
        LocationHelper.startLocation(BaseApplication.context, object : LocationHelper.LocationListener {
            override fun onLocationChanged(location: AMapLocation?) {
                if (location == null) return
                Log.e("adafeef", "城市" + location.city + "区" + location.district)
                locatedCity = location.city
                locatedDistrict = location.district
            }
        })
    }

    override fun onRegisterResult(resp: BaseNoDataResp) {
        val message: String
        // A code of 200 shows a success message asking the user to log in. Any other code shows
        // the server's msg. The pager stays on the register page either way.
        if (resp.code == 200) {
            message = "注册成功 请登录"
        } else {
            message = resp.msg
        }
        val toast = Toast.makeText(this@LoginActivity, message, Toast.LENGTH_SHORT)
        toast.show()
    }
    override fun onSmsSent(resp: BaseNoDataResp) {
        // The verify view's countdown starts only when the code is 200. On any other code, only
        // the server's msg is shown.
        if (resp.code == 200) {
            val toast =
                    Toast.makeText(this@LoginActivity, "获取成功", Toast.LENGTH_SHORT)
            toast.show()
            verifyCodeText.startCountDown()
        } else {
            val toast =
                    Toast.makeText(this@LoginActivity, resp.msg, Toast.LENGTH_SHORT)
            toast.show()
        }
    }


    override fun onLoginSuccess(resp: LoginResp) {
        val flag: String = resp.flag
        // Routes the user by the response flag. "A" and "C" both open AuthenActivity with the user
        // id as the "id" extra. "B" opens PostAuthenSucceseActivity. Any other value does nothing.
        when (flag) {
            "A" -> {
                startActivity<AuthenActivity>("id" to resp.userid)

            }
            "D" -> {
                // The phone and password are read from the login fields when the response arrives,
                // not when the button was pressed. Any edit made in between is what gets stored.
                DriverStore.setLoginCredentials(
                        et_login_phone.text.toString(),
                        et_login_psd.text.toString()
                )
                DriverStore.saveLogin(resp)
                startActivity<MainActivity>()
                // "D" is the only branch that finishes this activity, so Back from MainActivity
                // does not return to the login screen.
                finish()
            }
            "C" -> {
                startActivity<AuthenActivity>("id" to resp.userid)
            }
            "B" -> {
                startActivity<PostAuthenSucceseActivity>()
            }
        }
    }
}
