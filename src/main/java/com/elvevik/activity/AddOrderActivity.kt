/*
 * Hosts the driver order-creation form in fl_add_order under a fixed title.
 */
package com.elvevik.activity

import android.os.Bundle
import com.elvevik.R
import com.elvevik.base.ui.BaseUiActivity
import com.elvevik.fragment.SiJiLuRuFragment

/**
 * 司机创单页面，内容为 SiJiLuRuFragment，创单成功后由 fragment 关闭本页
 */
class AddOrderActivity : BaseUiActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_order)
        titleBar?.setTitle("创建订单")
        // Only a fresh start adds the fragment; after recreation the fragment manager restores it,
        // and replacing again would discard the restored instance.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.fl_add_order, SiJiLuRuFragment()).commit()
        }
    }
}
