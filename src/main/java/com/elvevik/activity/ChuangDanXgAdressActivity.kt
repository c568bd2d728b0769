/*
 * Derives both the returned result code and the title from the "flag" extra, so the two always
 * agree; a missing flag counts as 0.
 */
package com.elvevik.activity

import android.os.Bundle

/**
 * 创单选择地址：复用 XgMddActivity 的地点搜索，flag 0 选起点(返回 10)，flag 1 选终点(返回 20)
 */
class ChuangDanXgAdressActivity : XgMddActivity() {

    override val pickResultCode: Int
        get() = if (intent.getIntExtra("flag", 0) == 1) 20 else 10

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        titleBar?.setTitle(if (pickResultCode == 20) "选择终点" else "选择起点")
    }
}
