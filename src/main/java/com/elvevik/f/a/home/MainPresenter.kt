/*
 * Drives the home screen: each request method builds a DriverApi through ApiClient and calls one
 * endpoint inside the base presenter's launch. A code-200 response is routed to a HomeView method;
 * a different code shows the response message in a long toast. checkVersion and loadHomepage show
 * no loading and log failures through launch's error callback. startSocketService binds and starts
 * MyWebSocketClientService. Once the service is bound, serviceConnection stores the binder, the
 * service and its webSocketClient, and hands the service to WebSocketHolder.
 */
package com.elvevik.f.a.home

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.IBinder
import android.util.Log
import android.widget.Toast
import com.elvevik.base.presenter.BasePresenter
import com.elvevik.common.BaseApplication
import com.elvevik.common.RequestFactory
import com.elvevik.im.ImHelper
import com.elvevik.im.MyWebSocketClientService
import com.elvevik.net.api.DriverApi
import com.elvevik.network.ApiClient
import com.elvevik.util2.WebSocketHolder

class MainPresenter : BasePresenter<HomeView>() {
    /**
     * Null until onServiceConnected runs after startSocketService, and the same holds for service
     * and imHelper.
     */
    private var binder: MyWebSocketClientService.LocalBinder? = null

    private var service: MyWebSocketClientService? = null

    private var imHelper: ImHelper? = null


    fun startListening() {
        view.showLoading2("请稍后")
        launch {
            val driverApi = ApiClient.instance.createService(DriverApi::class.java)
            val params = RequestFactory.instance.buildStartTimeParams()
            val response = driverApi.getListenNumber(params)
            // Whenever the call returns, the loading indicator is hidden before the code check, so
            // it clears on both outcomes.
            view.dismissLoading2()
            // Only code 200 counts as success; for example, a 500 response skips showListening and
            // toasts response.msg.
            if (response.code == 200) {
                view.showListening()
            } else {
                Toast.makeText(BaseApplication.context, response.msg, Toast.LENGTH_LONG).show()
            }
        }
    }


    fun stopListening() {
        view.showLoading2("请稍后")
        launch {
            val driverApi = ApiClient.instance.createService(DriverApi::class.java)
            val serviceInput = RequestFactory.instance.buildServiceParams()
            val response = driverApi.stopListenWater(serviceInput)
            view.dismissLoading2()
            if (response.code == 200) {
                view.showResting()
            } else {
                Toast.makeText(BaseApplication.context, response.msg, Toast.LENGTH_LONG).show()
            }
        }
    }

    fun fetchOrder(orderId: String) {
        view.showLoading2("获取订单中 请稍后")
        launch {
            val driverApi = ApiClient.instance.createService(DriverApi::class.java)
            val response = driverApi.getOrderById(orderId)
            view.dismissLoading2()
            if (response.code == 200) {
                view.showOrders(response.data)
            } else {
                Toast.makeText(BaseApplication.context, response.msg, Toast.LENGTH_LONG).show()
            }
        }
    }


    /**
     *  检查版本
     */
    fun checkVersion() {
        // The error lambda receives the exception, and its message is logged under the tag
        // "getNewVersion" instead of being shown to the user.
        launch(block = {
            val driverApi = ApiClient.instance.createService(DriverApi::class.java)
            val version = driverApi.checkAppVersion("Android", "A")
            view.showVersion(version)
        }, error = {
            Log.d("getNewVersion", it.message.toString())
        })
    }

    /**
     * 首页查询
     */
    fun loadHomepage(serviceId: String) {
        launch(block = {
            val driverApi = ApiClient.instance.createService(DriverApi::class.java)
            val params = RequestFactory.instance.buildServiceIdParamsFor(serviceId)
            val response = driverApi.getHomeOrders(params)
            if (response.code == 200) {
                // A non-200 response falls through silently, with neither a view update nor a
                // toast.
                view.showHome(response.data)
            }
        }, error = {
            Log.d("getShouyeContent", it.message.toString())
        })
    }

    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, iBinder: IBinder?) {
            Log.e("JWebSocketClientService", "服务与活动成功绑定")
            // The fields are filled in order: binder, then the service read from it, then that
            // service's webSocketClient.
            binder = iBinder as MyWebSocketClientService.LocalBinder?
            service = binder!!.service
            imHelper = service!!.webSocketClient
            // After this point, code that reads WebSocketHolder can reach the bound service.
            WebSocketHolder.instance.webSocketService = service!!
        }

        // Only logs; binder, service and imHelper keep their old values after a disconnect.
        override fun onServiceDisconnected(name: ComponentName?) {
            Log.e("JWebSocketClientService", "服务与活动成功断开")
        }
    }

    fun startSocketService(context: Context) {
        // BIND_AUTO_CREATE creates the service if it is not running. Starting it as well keeps it
        // alive after an unbind, until it is stopped.
        context.bindService(Intent(context, MyWebSocketClientService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)
        val intent = Intent(context, MyWebSocketClientService::class.java)
        // From Android O (API 26), startForegroundService is required for a service that will run
        // in the foreground. The service must then call startForeground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent)
        } else {
            context.startService(intent)
        }
    }
}
