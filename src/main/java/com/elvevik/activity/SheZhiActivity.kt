/*
 * Runs the settings screen: it shows the app version, offers a fee-rule dialog filled from rules
 * cached in DriverStore, and routes device change, logout and version check to AccountPresenter,
 * whose results come back through the AccountView callbacks. onCreate must call loadFeeRules,
 * initViews and bindClickListeners in that order, because initViews reads the rules loadFeeRules
 * stored and the fee-rule click shows the dialog initViews builds. A successful logout starts the
 * login screen, clears stored credentials and closes all tracked activities; a version check
 * either opens the update dialog or shows a toast.
 */
package com.elvevik.activity

import android.os.Bundle
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elvevik.R
import com.elvevik.adapter.LichengfeiAdapter
import com.elvevik.adapter.QibujiaAdapter
import com.elvevik.base.ui.BaseMvpActivity
import com.elvevik.common.ActivityStack
import com.elvevik.data.procotol.BaseNoDataResp
import com.elvevik.data.procotol.BaseResp
import com.elvevik.data.procotol.JifeiGuizeListResp
import com.elvevik.data.procotol.JifeiGuizeResp
import com.elvevik.data.procotol.getVersionResp
import com.elvevik.presenter.account.AccountPresenter
import com.elvevik.presenter.account.AccountView
import com.elvevik.util2.AppInfo
import com.elvevik.util2.AppUpdater
import com.elvevik.util2.DialogHelper
import com.elvevik.util2.DriverStore
import com.elvevik.widgets.ConfirmDialog
import com.elvevik.widgets.FeeRuleDialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.jetbrains.anko.internals.AnkoInternals

class SheZhiActivity : BaseMvpActivity<AccountPresenter>(), AccountView {
    lateinit var lichengfeiRecyclerView: RecyclerView
    lateinit var qibujiaRecyclerView: RecyclerView
    lateinit var lichengAdapter: LichengfeiAdapter
    lateinit var qibuAdapter: QibujiaAdapter
    private val feeRuleList: MutableList<JifeiGuizeListResp> = arrayListOf()
    lateinit var jifeiGuizeResp: JifeiGuizeResp
    lateinit var dialog: FeeRuleDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_she_zhi)
        titleBar?.setTitle("设置")
        presenter = AccountPresenter()
        presenter.attachView(this)
        loadFeeRules()
        initViews()
        bindClickListeners()
    }

    fun initViews() {
        findViewById<TextView>(R.id.tv_versionCode).text = AppInfo.getVersionName(this)

        // The dialog is built once here and its two recyclers are wired now, so a later click only
        // has to show it.
        dialog = FeeRuleDialog(this)
        qibujiaRecyclerView = dialog.qibujiaRecyclerView
        var layoutManager1 = LinearLayoutManager(this)
        qibujiaRecyclerView.layoutManager = layoutManager1
        qibuAdapter = QibujiaAdapter(this)
        qibujiaRecyclerView.adapter = qibuAdapter

        lichengfeiRecyclerView = dialog.lichengfeiRecyclerView
        var layoutManager2 = LinearLayoutManager(this)
        lichengfeiRecyclerView.layoutManager = layoutManager2
        lichengAdapter = LichengfeiAdapter(this)
        lichengfeiRecyclerView.adapter = lichengAdapter

        // Copies every entry of lista. No stored rules, or an empty lista, leave both lists blank;
        // a null lista throws at !!.
        if (::jifeiGuizeResp.isInitialized) for (i in 0 until jifeiGuizeResp?.lista?.size!!) {
            feeRuleList.add(jifeiGuizeResp?.lista!![i])
        }
        // Both adapters receive the same feeRuleList object.
        qibuAdapter.setData(feeRuleList);
        lichengAdapter.setData(feeRuleList)
    }

    private fun bindClickListeners() {

        findViewById<RelativeLayout>(R.id.rl_ghsb).setOnClickListener {

            // The unbind request is sent only after the user confirms the dialog.
            DialogHelper.showConfirmDialog(
                this,
                "确认更换设备,用新设备重新登录即可",
                object : ConfirmDialog.ConfirmCallback {
                    override fun onConfirm() {
                        presenter.unbindPhone()
                    }
                })
        }

        findViewById<RelativeLayout>(R.id.rl_jfbz).setOnClickListener {
            dialog.show();
        }
        findViewById<Button>(R.id.bt_tuichu).setOnClickListener {
            // The outcome arrives in onLogoutResult.
            presenter.logout()
        }
        findViewById<RelativeLayout>(R.id.rl_bbgx).setOnClickListener {
            // The outcome arrives in onVersionChecked.
            presenter.checkVersion()
        }
        findViewById<Button>(R.id.bt_ceshi).setOnClickListener {
            GlobalScope.launch(Dispatchers.Main) {
                // The words are spoken 3000 ms after the tap, and GlobalScope is not cancelled when
                // this activity finishes.
                delay(3000)
                speak("测试测试")
            }
        }
    }

    fun loadFeeRules() {
        // Without fee rules in DriverStore the lateinit stays unset, and initViews leaves the
        // rule lists empty.
        if (DriverStore.getJifeiGuize() != null) {
            jifeiGuizeResp = DriverStore.getJifeiGuize()!!
        }
    }


    override fun onLogoutResult(resp: BaseNoDataResp) {

        if (resp.code == 200) {

            // Login is started before the credentials are cleared and the activity stack is
            // finished.
            AnkoInternals.internalStartActivity(this, LoginActivity::class.java, arrayOf())

            DriverStore.clearLoginCredentials()
            ActivityStack.instance.finishAll()
        } else {
            var toast = Toast.makeText(this, resp.msg, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    override fun onVersionChecked(resp: BaseResp<getVersionResp>) {
        var text = ""
        if (resp.code == 200) {
            // The server version string is parsed as an integer and compared with the installed
            // version code: server 12 against local 11 opens the update dialog and returns with no
            // toast, while a server value of 11 or lower shows the up-to-date toast.
            if (resp.data.version.toInt() > AppInfo.getVersionCode(this)) {
                AppUpdater.showUpdateDialog(resp.data)
                return
            } else{
                text = "已是最新版本"
            }
        } else {
            // Any non-200 reply shows the server message instead.
            text = resp.msg
        }
        var toast = Toast.makeText(this, text, Toast.LENGTH_SHORT)
        toast.show()
    }
}
