/*
 * Resets a driver's password in two server calls: one asks for a verification code for the entered
 * phone, the other sends the phone, the code and the new password. Both go through request, which
 * subscribes on IO, delivers on the main thread, dismisses the loading dialog, and runs the
 * caller's success block only for code 200. The countdown on VerifyText starts only after the code
 * request succeeds, and the screen closes only after the password update succeeds.
 */
package com.elvevik.activity

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import com.elvevik.R
import com.elvevik.base.ui.BaseUiActivity
import com.elvevik.common.RequestFactory
import com.elvevik.data.procotol.BaseNoDataResp
import com.elvevik.data.procotol.ChangePwdReq
import com.elvevik.net.api.DriverApi
import com.elvevik.network.ApiClient
import com.elvevik.util2.TextUtil
import com.elvevik.widgets.VerifyText
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 忘记密码：手机号获取验证码后设置新密码
 */
class ForgetPassWordActivity : BaseUiActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget_password)
        titleBar?.setTitle("忘记密码")
        bindListeners()
    }

    private fun bindListeners() {
        val etPhone = findViewById<EditText>(R.id.et_forget_phone)
        val verifyText = findViewById<VerifyText>(R.id.tv_forget_verify)
        // An empty phone is rejected before any loading dialog is shown, so nothing needs
        // dismissing on that path.
        verifyText.setOnClickListener {
            if (TextUtil.isEmpty(etPhone.text.toString())) {
                Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            showLoading("获取中,请稍后")
            request(ApiClient.instance.createService(DriverApi::class.java)
                .sendPasswordUpdateCode(RequestFactory.instance.buildPhoneParams(etPhone.text.toString()))) {
                Toast.makeText(this, "获取成功", Toast.LENGTH_SHORT).show()
                verifyText.startCountDown()
            }
        }
        findViewById<Button>(R.id.bt_forget_commit).setOnClickListener {
            val code = findViewById<EditText>(R.id.et_forget_code).text.toString()
            val password = findViewById<EditText>(R.id.et_forget_password).text.toString()
            // The checks run in order, so with every field empty only the phone message appears;
            // an empty string means all three passed.
            val message = when {
                TextUtil.isEmpty(etPhone.text.toString()) -> "手机号不能为空"
                TextUtil.isEmpty(code) -> "请输入验证码"
                TextUtil.isEmpty(password) -> "请输入新密码"
                else -> ""
            }
            if (message != "") {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The phone is read from the field again at submit time rather than kept from the code
            // request, so editing it in between sends the new number.
            val req = ChangePwdReq().apply {
                phone = etPhone.text.toString()
                this.code = code
                this.password = password
            }
            showLoading("提交中 请稍后")
            request(ApiClient.instance.createService(DriverApi::class.java).updatePassword(req)) {
                // Shows the message from the successful reply before closing.
                Toast.makeText(this, it.msg, Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    /** 发送请求，200 时执行 onOk，否则提示服务器消息 */
    private fun request(observable: Observable<BaseNoDataResp>, onOk: (BaseNoDataResp) -> Unit) {
        // onCompleted does nothing, so every path that ends the loading dialog is in onNext or
        // onError.
        observable.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : Subscriber<BaseNoDataResp>() {
                override fun onNext(resp: BaseNoDataResp) {
                    dismissLoading()
                    if (resp.code == 200) {
                        onOk(resp)
                    } else {
                        Toast.makeText(this@ForgetPassWordActivity, resp.msg, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onCompleted() {}

                override fun onError(e: Throwable?) {
                    dismissLoading()
                    Toast.makeText(this@ForgetPassWordActivity, "服务器错误", Toast.LENGTH_SHORT).show()
                }
            })
    }
}
