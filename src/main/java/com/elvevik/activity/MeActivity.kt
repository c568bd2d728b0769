/*
 * Builds the driver's personal-centre screen from locally stored values and turns each menu row
 * into a link to another screen. setupViews reads the driver name from DriverStore and the service
 * phone and avatar URL from SharedPrefs, then attaches one click listener per row. No network
 * request is made here, so the screen shows whatever values were last saved.
 */
package com.elvevik.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.elvevik.R
import com.elvevik.base.ui.BaseUiActivity
import com.elvevik.util.loadImage
import com.elvevik.util2.DriverStore
import com.elvevik.util2.SharedPrefs
import com.elvevik.util2.TextUtil
import org.jetbrains.anko.internals.AnkoInternals

class MeActivity : BaseUiActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_me)
        titleBar?.setTitle("个人中心")

        setupViews()
    }

    @SuppressLint("SetTextI18n")
    private fun setupViews() {
        findViewById<TextView>(R.id.tv_name).text = DriverStore.getDriverName()
        // When the stored kfphone value is empty, the label keeps its layout text. Otherwise the
        // value is prefixed with the label text, so a stored 4001234 shows as 客服电话:4001234.
        if (!TextUtil.isEmpty(SharedPrefs.getString("kfphone")))findViewById<TextView>(R.id.tv_kefuPhone).text = "客服电话:" + SharedPrefs.getString("kfphone")
        loadImage(findViewById<ImageView>(R.id.iv_touxiang), SharedPrefs.getString("url"))
        // Each row starts its target screen with an empty extras array, so nothing from this
        // screen is passed along.
        findViewById<RelativeLayout>(R.id.rl_shezhi).setOnClickListener {
            AnkoInternals.internalStartActivity(this@MeActivity, SheZhiActivity::class.java, arrayOf())
        }
        findViewById<RelativeLayout>(R.id.rl_ddgl).setOnClickListener {
            AnkoInternals.internalStartActivity(this@MeActivity, OrderAdminActivity::class.java, arrayOf())
        }
        findViewById<RelativeLayout>(R.id.rl_fujin).setOnClickListener {
            AnkoInternals.internalStartActivity(this@MeActivity, FujinZhanyouActivity::class.java, arrayOf())
        }
        findViewById<RelativeLayout>(R.id.rl_money).setOnClickListener {
            AnkoInternals.internalStartActivity(this@MeActivity, MyMoneyActivity::class.java, arrayOf())
        }
        findViewById<RelativeLayout>(R.id.rl_message).setOnClickListener {
            AnkoInternals.internalStartActivity(this@MeActivity, MsgZxActivity::class.java, arrayOf())
        }
        findViewById<RelativeLayout>(R.id.rl_grzl).setOnClickListener {
            AnkoInternals.internalStartActivity(this@MeActivity, GrzlActivity::class.java, arrayOf())
        }

    }
}
