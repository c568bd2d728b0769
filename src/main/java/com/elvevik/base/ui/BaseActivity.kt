/*
 * Gives every activity a common frame: setContentView wraps the given layout in a base layout with
 * a title area above a content area, and pads both for the system bars in immersive mode. onCreate
 * registers with the event bus when asked, creates the loading dialog and pushes onto
 * ActivityStack, and onDestroy reverses each step. The title-bar visibility and immersion flags
 * are read only inside setContentView.
 */
package com.elvevik.base.ui

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.elvevik.R
import com.elvevik.activity.MainActivity
import com.elvevik.common.ActivityStack
import com.elvevik.data.procotol.EventMessage
import com.elvevik.service.ActivityTracker
import com.elvevik.util2.DriverStore
import com.elvevik.util2.EventBusHelper
import com.elvevik.util2.SpeechManager
import com.elvevik.util2.StatusBarHelper
import com.elvevik.widgets.LoadingDialog
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.internals.AnkoInternals

/**
 * 描述 Activity基类
 */
abstract class BaseActivity : AppCompatActivity(), TitleBarProvider {

    private var titleContainer: FrameLayout? = null
    private var contentContainer: FrameLayout? = null
    lateinit var loadingDialog: LoadingDialog
    /**
     * When true, setContentView pads the title area by the status bar height and the content area
     * by the navigation bar height.
     */
    private var immersive = true

    /**
     * The value goes through Color.parseColor, so it must be a string that method accepts, such as
     * "#FFFFFF". A bad string throws when setContentView runs in immersive mode.
     */
    protected abstract fun getStatusBarColor(): String

    var titleBar: BaseTitleBar? = null
        private set
    private var titleBarVisible = true

    /** Call before setContentView; false hides the title area. */
    fun setTitleBarVisible(visible: Boolean) {
        titleBarVisible = visible
    }

    override fun setImmersive(immersive: Boolean) {
        this.immersive = immersive
    }

    /**
     * needsEventBus must give the same answer here and in onDestroy, because unregistering repeats
     * the same check.
     */
    private  fun registerEventBus() {
        if (this.needsEventBus()) {
            EventBusHelper.register(this)
        }
    }

    private fun initLoadingDialog() {
        loadingDialog = LoadingDialog(this)
    }

    fun speak(text: String) {
        SpeechManager.getInstance()?.speak(text)
    }

    open fun getStatusBarHeight(mContext: Context): Int {
        var result = 0
        // Looks up the platform's own dimension by name. On a device without it the id is 0, so
        // the height stays 0.
        val resourceId = mContext.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = mContext.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerEventBus()
        initLoadingDialog()
        ActivityStack.instance.push(this)
    }

    protected open fun needsEventBus(): Boolean {
        return false
    }

    override fun onDestroy() {
        loadingDialog.dismiss()
        ActivityStack.instance.finishActivity(this)
        if (this.needsEventBus()) {
            EventBusHelper.unregister(this)
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * The event bus also delivers sticky events at registration, so an override may be called from
     * inside onCreate, before initLoadingDialog has run.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    open fun onReceiveStickyEvent(event: EventMessage<*>) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onReceiveEvent(event: EventMessage<*>) {
        // Every registered activity that does not override this handles code 1001. Each one sets
        // both DriverStore states to "A". It then opens MainActivity if ActivityTracker reports
        // the foreground, and otherwise only sets the pause-cancel-order flag.
        if (event.code == 1001) {

            DriverStore.setWorkingState("A")
            DriverStore.setState("A")
            if (ActivityTracker.isForeground()) {
                AnkoInternals.internalStartActivity(this, MainActivity::class.java, arrayOf())
            } else {
                DriverStore.setPauseCancelOrder(true)
            }
        }
    }

    override fun setContentView(layoutId: Int) {
        // The layout actually set is always a_base; layoutId is inflated afterwards into its
        // content container.
        super.setContentView(R.layout.a_base)
        titleContainer = findViewById<FrameLayout>(R.id.container_title_bar)
        contentContainer = findViewById<FrameLayout>(R.id.container_content)
        if (!titleBarVisible) titleContainer?.visibility = View.GONE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // These let the window draw under the system bars, which is why the immersive branch
            // below pads both containers.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            if (immersive) {
                titleContainer?.setPadding(0, getStatusBarHeight(this), 0, 0)
                titleContainer?.setBackgroundColor(Color.parseColor(getStatusBarColor()))
                contentContainer?.setPadding(0, 0, 0, StatusBarHelper.getNavigationBarHeight(this))
            }
        }

        //titlebar
        titleBar = createTitleBar()
        titleBar?.let {
            titleContainer?.addView(it)
            // The back view of any title bar returned by createTitleBar closes this activity.
            titleBar?.getbt_back()?.setOnClickListener {
                finish()
            }
        }

        //content
        var content = layoutInflater.inflate(layoutId, null)
        contentContainer?.addView(content)
    }

}
