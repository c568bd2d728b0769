/*
 * Standard activity base: a white status area behind a TitleBarView, plus shortcuts that show and
 * hide the loading dialog.
 */
package com.elvevik.base.ui

import com.elvevik.widgets.TitleBarView

/**
 * 描述 传统Activity界面的基类
 */
open class BaseUiActivity : BaseActivity() {

    override fun getStatusBarColor(): String {
        return "#FFFFFF"
    }

    override fun createTitleBar(): BaseTitleBar? {
        return TitleBarView(this)
    }

    fun dismissLoading() {
        this.loadingDialog.dismiss()
    }

    fun showLoading(msg: String) {
        this.loadingDialog.setMessage(msg)
        this.loadingDialog.show()
    }
}
