/*
 * Shows a fixed review-status screen titled 审核, with no logic beyond setting its layout.
 */
package com.elvevik.activity

import android.os.Bundle
import com.elvevik.R
import com.elvevik.base.ui.BaseUiActivity

/**
 * 提交资料后显示审核页面
 */
class PostAuthenSucceseActivity : BaseUiActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post_authen_succese)
        titleBar?.setTitle("审核")
    }
}
