package com.elvevik.base.mvp

/**
 * 描述 所有View的基类; BaseMvpActivity implements the three loading/toast calls, the rest are the
 * other names presenters use for them.
 */
interface MvpView {
    fun showLoading2(message: String)

    fun showToast2(message: String)

    fun dismissLoading2()

    fun showProgress(message: String) = showLoading2(message)

    fun hideProgress() = dismissLoading2()

    fun showError(message: String) = showToast2(message)
}
