/*
 * Splash screen that waits 3 s after becoming visible and then decides where to go. With no stored
 * phone or no network it goes to login. Otherwise it logs in again with the stored credentials in
 * a coroutine. It opens the main screen only for a 200 response with flag "D". The delayed task is
 * posted in onResume and removed in onPause, so it runs only while the screen stays in front, and
 * the login job is cancelled in onDestroy. Every other outcome opens the login screen and finishes
 * this one.
 */
package com.elvevik.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.elvevik.R
import com.elvevik.base.ui.BaseTitleBar
import com.elvevik.base.ui.BaseUiActivity
import com.elvevik.common.RequestFactory
import com.elvevik.net.api.DriverApi
import com.elvevik.network.ApiClient
import com.elvevik.util2.DeviceUtils
import com.elvevik.util2.DriverStore
import com.elvevik.util2.NetworkChecker
import com.elvevik.util2.SharedPrefs
import com.elvevik.util2.TextUtil
import org.jetbrains.anko.internals.AnkoInternals
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SplashActivity : BaseUiActivity() {
    /**
     * Bound to the main looper, so the posted task already runs on the UI thread and runOnUiThread
     * inside it runs at once.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
    }
    override fun onResume() {
        // 3秒后执行
        handler.postDelayed(loginCheckTask, 3000)
        super.onResume()
    }

    override fun onPause() {
        // Left within the 3 s: the check runs once, 3 s after the screen is back.
        handler.removeCallbacks(loginCheckTask)
        super.onPause()
    }

    override fun onDestroy() {
        loginJob?.cancel()
        super.onDestroy()
    }

    /**
     * Null until checkLoginState starts a login, which is why onDestroy cancels it with a safe
     * call.
     */
    private var loginJob: Job? = null

    private val loginCheckTask = Runnable {
        // 在主线程中执行
        runOnUiThread {
            // An empty saved "LgPhone" means no account to log in with, so there is no network
            // check or request.
            if (TextUtil.isEmpty(SharedPrefs.getString("LgPhone"))){
                AnkoInternals.internalStartActivity(this, LoginActivity::class.java, arrayOf())
                finish()
            }else{
                checkLoginState()
            }
        }
    }

    fun navigateToLogin() {
        AnkoInternals.internalStartActivity(this, LoginActivity::class.java, arrayOf())
        finish()
    }
    fun checkLoginState() {
        // 检查网络是否存在
        if (!NetworkChecker.isNetworkAvailable(this)) {
            navigateToLogin()
            return
        }
        // 清空token后用保存的账号重新登录
        DriverStore.setToken("")
        // GlobalScope is not tied to this activity, so only the cancel in onDestroy stops it. The
        // Main dispatcher keeps the start and finish calls on the UI thread.
        loginJob = GlobalScope.launch(Dispatchers.Main) {
            try {
                val apiService = ApiClient.instance.createService(DriverApi::class.java)
                val request = RequestFactory.instance.buildLoginReqB(
                    SharedPrefs.getString("LgPhone"), DriverStore.getLoginPassword(), DeviceUtils.androidId(this@SplashActivity)
                )
                val response = apiService.loginDriver(request)
                if (response.code ==200){
                    // Login data and token are saved for any 200 response, before the flag is
                    // checked.
                    DriverStore.saveLogin(response)
                    DriverStore.setToken(response.token)
                    // Only flag "D" reaches the main screen. Any other flag goes back to login
                    // even though the login was already saved.
                    when (response.flag) {
                        "D" -> {
                            //登陆成功
                            AnkoInternals.internalStartActivity(this@SplashActivity, MainActivity::class.java, arrayOf())
                            finish()
                        }
                        else -> {
                            navigateToLogin()
                        }
                    }
                }else{
                    navigateToLogin()
                }

            } catch (e: Exception) {
                if (e is CancellationException) throw e // the screen is gone: start nothing
                navigateToLogin()
            }
        }
    }

    override fun createTitleBar() : BaseTitleBar?{
        // No title bar is shown on the splash screen.
        return null
    }
}
