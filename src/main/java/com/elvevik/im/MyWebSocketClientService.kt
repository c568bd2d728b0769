/*
 * Keeps a WebSocket connection open from a foreground service and turns incoming server messages
 * into app broadcasts, spoken alerts and notifications. onCreate builds the client and connects it
 * on a worker thread. onStartCommand starts a heartbeat on the handler every ten seconds, puts the
 * service in the foreground and takes a wake lock. The heartbeat either rebuilds a missing client
 * or reconnects a closed one. Each incoming message goes through TaskQueue to handleMessage, which
 * dispatches on the message code and must end by calling TaskQueue.finishTask; onDestroy stops the
 * heartbeat before closing the client.
 */
package com.elvevik.im

import android.annotation.SuppressLint
import android.app.KeyguardManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.PowerManager
import android.util.Log

import androidx.core.app.NotificationCompat

import com.google.gson.Gson
import com.elvevik.R

import com.elvevik.activity.MainActivity
import com.elvevik.common.AppConfig
import com.elvevik.data.procotol.EventMessage
import com.elvevik.data.procotol.MessageOk
import com.elvevik.data.procotol.OrderResp
import com.elvevik.data.procotol.SendRvOrderMsg
import com.elvevik.data.procotol.SocketMsgResp
import com.elvevik.service.ActivityTracker
import com.elvevik.util2.SpeechManager
import com.elvevik.util2.DriverStore
import com.elvevik.util2.WebSocketHolder
import com.elvevik.util2.EventBusHelper
import com.elvevik.util2.TaskQueue

import org.java_websocket.handshake.ServerHandshake

import java.net.URI

class MyWebSocketClientService : Service() {

    private var wakeLock: PowerManager.WakeLock? = null
    @JvmField var webSocketClient: ImHelper? = null
    private var notificationChannelId = "com.zhanyouchuxing.driver"
    private var notificationChannelName = "example"

    /**
     * 获取锁
     */
    @SuppressLint("InvalidWakeLockTag")
    private fun acquireWakeLock() {
        // The null check keeps repeated start commands from acquiring more locks. The lock has no
        // timeout; onDestroy releases it.
        if (null == wakeLock) {
            val pm = this.getSystemService(POWER_SERVICE) as PowerManager
            // PARTIAL_WAKE_LOCK keeps the CPU running while the screen is off, so the socket and
            // heartbeat keep working.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK or PowerManager.ON_AFTER_RELEASE, "PostLocationService")
            wakeLock?.acquire()
        }
    }

    //唤醒屏幕
    private fun wakeScreenAndNotify(context: Context, msg: String) {
        val mKeyguardManager = context.getSystemService(KEYGUARD_SERVICE) as KeyguardManager
        // When the device is locked, the screen is lit and the notification always follows. When
        // it is unlocked, the notification is shown only if ActivityTracker reports the app is not
        // in the foreground.
        if (mKeyguardManager.inKeyguardRestrictedInputMode()) {//锁屏时点亮屏幕后显示通知
            val pm =  context.getSystemService(Context.POWER_SERVICE) as PowerManager
            val isScreenOn: Boolean //判断屏幕是否亮着
            isScreenOn = pm.isScreenOn
            if (!isScreenOn) {
                // ACQUIRE_CAUSES_WAKEUP turns the screen on at the moment of acquiring, so
                // releasing right away still leaves it lit for the normal timeout.
                val wl: PowerManager.WakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP or
                        PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright")
                wl.acquire()  //点亮屏幕
                wl.release() //任务结束后释放
            }
        }else{
            if(ActivityTracker.isForeground()){
                return
            }
        }
        val mBuilder: NotificationCompat.Builder
        val mNotificationManager: NotificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Re-creating a channel with an existing id does not change its importance. Whichever
            // of this call or the one in onStartCommand runs first fixes the channel's importance.
            var notificationChannel = NotificationChannel(notificationChannelId,notificationChannelName,NotificationManager.IMPORTANCE_DEFAULT)
            mNotificationManager.createNotificationChannel(notificationChannel)
        }
        var intent = Intent()
        intent.setClass(this,MainActivity::class.java)
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every notification
        // from here.
        val pendingIntent =  PendingIntent.getActivity(this, 0,intent,PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE);
        mBuilder = NotificationCompat.Builder(context,notificationChannelId)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setSmallIcon(
                R.drawable.ic_logo
            ).setContentTitle("示例出行")
            .setContentText(msg)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setWhen(System.currentTimeMillis())
            .setDefaults(NotificationCompat.DEFAULT_ALL)
            .setContentIntent(pendingIntent)
        // The fixed id 1 makes each new alert replace the previous one instead of stacking.
        mNotificationManager.notify(1, mBuilder.build())
    }

    /**
     * 关闭连接
     */
    private fun closeWebSocket() {
        try {
            webSocketClient?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs even when close throws, so the heartbeat will always see null afterwards and
            // build a fresh client.
            webSocketClient = null
        }
    }

    /**
     * Created without a Looper argument, so it binds to the thread running the service's
     * constructor, and the heartbeat runs there.
     */
    private val handler = Handler()
    /** 心跳检测间隔 */
    private val heartbeatInterval: Long = 10*1000
    private fun reconnect() {
        // When called from the heartbeat, nothing is pending yet; the heartbeat then re-posts
        // itself at its last line, so the cycle continues.
        handler.removeCallbacks(heartbeatRunnable)
        // The reconnect runs on a new thread so it is kept off the handler's thread.
        val reconnectThread = object : Thread() {
            override fun run() {
                try {
                    Log.e("JWebSocketClientService", "开启重连")
                    var web = getWebSocketClient()
                    web?.reconnect()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }
        reconnectThread.start()
    }

    private val heartbeatRunnable: Runnable = object : Runnable {
        override fun run() {
            Log.e("JWebSocketClientService", "心跳包检测websocket连接状态")

            var web = getWebSocketClient()
            // A null client, for example after closeWebSocket, is replaced by a new client that
            // also starts connecting.
            if(web == null){
                setWebSocketClient(null)
                createWebSocketClient()
            }else {
                if (web.isClosed()) {
                    reconnect()
                }
            }
            // Reschedules unconditionally, so the check repeats every 10 000 ms until onDestroy
            // removes the callback.
            handler.postDelayed(this, heartbeatInterval)
        }
    }
    fun connect(){
        var connectThread = object: Thread() {
            override fun run() {
                try {
                    // The field is read when the thread runs, so it connects whichever client is
                    // current at that moment.
                    var web = getWebSocketClient()
                    web?.connect()
                }catch (e:InterruptedException){

                }
            }
        }
        connectThread.start()
    }

    fun getWebSocketClient():ImHelper? {
        return webSocketClient
    }

    fun createWebSocketClient(){
        // The path ends with the driver's phone from DriverStore, read once here, so a different
        // phone needs a new client.
        var wss = AppConfig.url("wss://driver-service.example:8443/ws/WebSocket/"+DriverStore.getDriverPhone())
        var uri = URI.create(wss)
        webSocketClient = object:ImHelper(uri){
            override fun onOpen(handshakedata: ServerHandshake) {
                super.onOpen(handshakedata)
                Log.e("JWebSocketClientService", "websocket连接成功")
            }

            override fun onMessage(message: String) {
                Log.e("JWebSocketClientService", "收到的消息："+message)
                // Messages go to TaskQueue instead of being handled on the socket's callback
                // thread. handleMessage signals completion through TaskQueue.finishTask.
                TaskQueue.runTask {
                    handleMessage(message)
                }
            }
        }
        connect()
    }

    fun sendMessage(sendMessage:String){
        if(webSocketClient != null){
            var chatClient = getWebSocketClient()
            Log.e("JWebSocketClientService", "发送的消息："+sendMessage)
            // When isOpen() returns false, the message is dropped, not queued.
            if(chatClient?.isOpen()!!) {
                chatClient?.send(sendMessage)
            }
        }
    }

    /**
     * Lets a client bound in the same process reach this service instance directly.
     */
    inner class LocalBinder: Binder() {
        // 声明一个方法，getService。（提供给客户端调用）
        val service: MyWebSocketClientService
        get() = this@MyWebSocketClientService

    }

    fun setWebSocketClient(c:ImHelper?){
        webSocketClient = c
    }

    override fun onBind(intent: Intent): IBinder? {
        return LocalBinder()
    }

    override fun onCreate() {
        super.onCreate()
        createWebSocketClient()
    }

    override fun onDestroy() {
        // The heartbeat would otherwise build a new client after the service is gone.
        handler.removeCallbacks(heartbeatRunnable)
        closeWebSocket()
        wakeLock?.release()
        wakeLock = null
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The first heartbeat runs ten seconds after the start command, not immediately.
        handler.postDelayed(heartbeatRunnable, heartbeatInterval)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Android4.3以下 , 隐藏Notification上的图标
            startForeground(1001, Notification())
        } else if (Build.VERSION_CODES.JELLY_BEAN_MR2<= Build.VERSION.SDK_INT&&Build.VERSION.SDK_INT <Build.VERSION_CODES.O) {
            // Android4.3 - Android7.1，隐藏Notification上的图标
            val innerIntent = Intent(this,GrayInnerService::class.java)
            this.startService(innerIntent)
            startForeground(1001, Notification())
        }else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                nm.createNotificationChannel(NotificationChannel(notificationChannelId, notificationChannelName, NotificationManager.IMPORTANCE_HIGH))
                // Foreground notification id 1001 is the same on every API branch.
                val notification = Notification.Builder(this)
                    .setSmallIcon(R.drawable.ic_logo)
                    .setContentTitle("司机端后台服务")
                    .setContentText("正在运行,请勿关闭").setChannelId(notificationChannelId).build()
                startForeground(1001, notification)
            }
        }
        acquireWakeLock()
        // START_STICKY asks the system to recreate the service after it is killed. onStartCommand
        // may then get a null intent, which the nullable parameter allows.
        return START_STICKY
    }

    /**
     * 灰色保活
     */
    class GrayInnerService : Service() {
        override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
            // Uses the same id 1001 as the outer service's foreground notification, then removes
            // it when stopping.
            startForeground(1001, Notification())
            stopForeground(true)
            stopSelf()
            return super.onStartCommand(intent, flags, startId)
        }

        override fun onBind(intent: Intent): IBinder? {
            return null
        }
    }

    /**
     * 处理websocket服务端新来的消息
     */
    fun handleMessage(partData:String){
        var gson = Gson();
        // Only codes "23", "25" and "01" do anything. Any other code falls through straight to
        // finishTask.
        var resp = gson.fromJson(partData,SocketMsgResp::class.java)
        when(resp.code){
            "23"->{
                var intent = Intent()
                intent.action = "com.zhanyou.servicecallback.content.paysuccese"
                // setPackage limits delivery of the broadcast to receivers in this app.
                intent.setPackage(packageName)
                intent.putExtra("message_saomapay_succese", resp.msg)
                sendBroadcast(intent)
            }
            "25"->{
                // message_quxiao works as a once-only latch. For example, with it at 0, the first
                // "25" sets it to 1 and acts, and repeated "25" messages are ignored until a "01"
                // with a new order id resets it to 0.
                if(MessageOk.message_quxiao == 0){
                    MessageOk.message_quxiao = 1
                    EventBusHelper.post(EventMessage(1001,"乘客取消单成功 关闭当前界面"))
                    var mSpeechManager  = SpeechManager.getInstance()
                    mSpeechManager?.speak("乘客已取消订单")
                    // The acknowledgement echoes code "25" with the received msg and the driver's
                    // phone.
                    WebSocketHolder.instance.webSocketService.sendMessage(
                        SendRvOrderMsg("25",resp.msg,DriverStore.getDriverPhone()).toJson()
                    )
                    wakeScreenAndNotify(this,"乘客已取消订单")
                }
            }

            "01"->{
                // The order is a second JSON document held inside the outer message's data field.
                val order = gson.fromJson(resp.data,OrderResp::class.java)
                // Sent before the duplicate check, so every "01" is acknowledged even when the
                // order is already known.
                WebSocketHolder.instance.webSocketService.sendMessage(
                    SendRvOrderMsg("01",order.id,DriverStore.getDriverPhone()).toJson()
                )
                // If the incoming id equals the stored order id, only the acknowledgement above
                // happens: no latch reset, broadcast or notification.
                if(order.id != DriverStore.getOrderId()){
                    MessageOk.message_quxiao = 0
                    Log.e("JWebSocketClientService", "已接到派单：" + partData)
                    DriverStore.setOrderId(order.id)
                    var intent  = Intent()
                    intent.action = "com.zhanyou.servicecallback.content.order"
                    intent.setPackage(packageName)
                    intent.putExtra("message_new_order", order.toJson())
                    sendBroadcast(intent)
                    wakeScreenAndNotify(this@MyWebSocketClientService,"您有新的订单")
                }
            }
        }
        // Called on every path that finishes parsing, so the next message in TaskQueue can run.
        TaskQueue.finishTask()
    }
}
