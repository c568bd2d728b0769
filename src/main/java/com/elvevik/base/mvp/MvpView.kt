package com.elvevik.base.mvp

/**
 * 描述 所有View的基类; BaseMvpActivity implements the loading and toast calls.
 */
interface MvpView {
    fun showLoading2(message: String)

    fun showToast2(message: String)

    fun dismissLoading2()
}
