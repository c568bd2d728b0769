/*
 * Displays a profile screen in two stages. onCreate first fills the avatar, name, job number and
 * phone from the login held in DriverStore. It then calls presenter.loadData. showAuthenInfo is
 * the AuthenView callback: it loads four document images and fills the sex, ID, contact and
 * address fields, replacing the placeholder sex label set earlier.
 */
package com.elvevik.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.elvevik.R
import com.elvevik.base.ui.BaseMvpActivity
import com.elvevik.data.procotol.AuthenReq
import com.elvevik.f.a.auth.AuthenView
import com.elvevik.f.a.auth.UserInfoPresenter
import com.elvevik.util.loadCircleImage
import com.elvevik.util2.AvatarLoader
import com.elvevik.util2.DriverStore

class GrzlActivity : BaseMvpActivity<UserInfoPresenter>(), AuthenView {

    fun showUserInfo() {
        val login = DriverStore.getLogin()
        AvatarLoader.loadCircleImage(this, login.url, findViewById<ImageView>(R.id.iv_touxiang))
        findViewById<TextView>(R.id.tv_grzl_name).setText(login.username)
        // The stored login holds no sex: this label stands until the verification data arrives.
        findViewById<TextView>(R.id.tv_grzl_sex).setText("男")
        findViewById<TextView>(R.id.tv_grzl_sjbh).setText(login.jobnumber)
        findViewById<TextView>(R.id.tv_grzl_phone).setText(login.phone)
    }

    /**
     * Suppresses the lint warning for passing concatenated text to setText, which the region line
     * below does.
     */
    @SuppressLint("SetTextI18n")
    override fun showAuthenInfo(resp: AuthenReq) {
        loadCircleImage(findViewById<ImageView>(R.id.iv_sfzZheng), resp.cardurl)
        loadCircleImage(findViewById<ImageView>(R.id.iv_sfzFan), resp.backurl)
        loadCircleImage(findViewById<ImageView>(R.id.iv_jszZheng), resp.licenseurl)
        loadCircleImage(findViewById<ImageView>(R.id.iv_jszFan), resp.licensebackurl)
        findViewById<TextView>(R.id.tv_grzl_sex).setText(resp.sex)
        findViewById<TextView>(R.id.tv_grzl_sfz).setText(resp.idcard)
        findViewById<TextView>(R.id.tv_grzl_lxr).setText(resp.contact)
        findViewById<TextView>(R.id.tv_grzl_lxrphone).setText(resp.contactphone)
        // The three region parts are joined with commas, so province "A", city "B" and county "C"
        // display as "A,B,C".
        findViewById<TextView>(R.id.tv_grzl_diqu).setText(resp.provincename + "," + resp.cityname + "," + resp.countyname)
        findViewById<TextView>(R.id.tv_grzl_xxdz).setText(resp.homeaddress)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_grzl)
        titleBar?.setTitle("用户详情")
        // The presenter is created and attached before loadData is called, so it is bound to this
        // view when loading starts. The local fields are filled first, so they show without
        // waiting for that load.
        presenter = UserInfoPresenter()
        presenter.attachView(this)
        showUserInfo()
        presenter.loadData()
    }
}
