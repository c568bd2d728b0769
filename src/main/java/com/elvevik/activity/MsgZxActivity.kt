/*
 * Message-centre screen that only shows its layout and title.
 */
package com.elvevik.activity

import android.os.Bundle
import com.elvevik.R
import com.elvevik.base.ui.BaseUiActivity

/**
 * 消息中心：接口没有消息数据，只显示标题和空提示
 */
class MsgZxActivity : BaseUiActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_msg_zx)
        // titleBar may be null; then no title is set.
        titleBar?.setTitle("消息中心")
    }
}
