package com.elvevik.activity

import android.os.Bundle
import com.elvevik.base.ui.BaseUiActivity

/**
 * 提交资料后显示审核页面
 */
class PostAuthenSucceseActivity : BaseUiActivity() {

    /**
     * This only shows the pending-review screen; nothing is loaded.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131427386)
        getTitleBar()?.setTitle("审核")
    }
}
