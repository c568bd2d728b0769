package com.elvevik.subscriber

import com.elvevik.base.mvp.MvpView
import rx.Subscriber

/**
 * Subclasses handle onNext; a failure hides the view's loading and shows "服务器错误".
 */
abstract class BaseSubscriber<T>(private val view: MvpView) : Subscriber<T>() {
    override fun onError(e: Throwable) {
        view.dismissLoading2()
        view.showToast2("服务器错误")
    }

    override fun onCompleted() {}
}
