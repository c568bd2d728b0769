package com.elvevik.util2

import android.app.Activity
import android.widget.Toast

class ErrorToaster {
    companion object {
        fun showError(code: Int, context: Activity) {
            var text: String? = null
            when (code) {
                4 -> {
                    text = "集群超限额"
                }
                6 -> {
                    text = "没有接口权限"
                }
                17 -> {
                    text = "每天流量超限额"
                }
                18 -> {
                    text = "QPS超限额"
                }
                19 -> {
                    text = "请求总量超限额"
                }
                100 -> {
                    text = "无效的access_token参数"
                }
                110 -> {
                    text = "Access Token失效"
                }
                111 -> {
                    text = "Access token过期"
                }
                222201, 222205, 222206 -> {
                    text = "服务端请求失败,请重新尝试"
                }
                222202 -> {
                    text = "图片中没有人脸,请重新尝试"
                }
                222203 -> {
                    text = "无法解析人脸,请重新尝试"
                }
                222204 -> {
                    text = "工作照图片太大，无法下载"
                }
            }
            if (text == null) {
                return
            }
            val toast = Toast.makeText(context, text, Toast.LENGTH_SHORT)
            toast.show()
        }
    }
}
