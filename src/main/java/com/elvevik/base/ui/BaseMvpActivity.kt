/*
 * Adds the loading and toast calls of MvpView to BaseUiActivity, backed by the loading dialog
 * created in BaseActivity.onCreate.
 */
package com.elvevik.base.ui

import android.os.Bundle
import android.widget.Toast
import com.elvevik.base.presenter.BasePresenter
import com.elvevik.base.mvp.MvpView

/**
 * 描述 MvpActivity基类,也算是MvpView
 */
open class BaseMvpActivity<T : BasePresenter<*>> : BaseUiActivity(), MvpView {

    /**
     * Nothing here assigns this; a subclass must set it before any use.
     */
    lateinit var presenter: T

    override fun showLoading2(message: String) {
        loadingDialog.setMessage(message)
        loadingDialog.show()
    }

    override fun showToast2(message: String) {
        val toast = Toast.makeText(this@BaseMvpActivity, message, Toast.LENGTH_SHORT)
        toast.show()
    }

    override fun dismissLoading2() {
        loadingDialog.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
