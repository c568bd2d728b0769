package com.elvevik.base.presenter

import com.elvevik.base.mvp.MvpView
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * 描述 Presenter基类: holds the attached view and a main-thread scope that release() cancels.
 */
open class BasePresenter<V : MvpView> {
    private var attachedView: V? = null

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    val view: V
        get() = attachedView!!

    val isViewAttached: Boolean
        get() = attachedView != null

    fun attachView(v: V) {
        attachedView = v
    }

    fun detachView() {
        attachedView = null
    }

    fun release() {
        scope.cancel()
    }

    /**
     * Runs block on the main thread. A failure goes to error, which by default hides the loading
     * and shows "服务器错误".
     */
    fun launch(error: (Throwable) -> Unit = {
        attachedView?.dismissLoading2()
        attachedView?.showToast2("服务器错误")
    }, block: suspend CoroutineScope.() -> Unit): Job = scope.launch {
        try {
            block()
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            error(e)
        }
    }
}
