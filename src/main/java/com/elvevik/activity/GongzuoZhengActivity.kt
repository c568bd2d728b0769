/*
 * Fills an electronic work-permit card from the stored login response: photo, name, job number,
 * driving years and service grade. onCreate sets the layout and title, then calls fillLicenseInfo,
 * which applies the font from assets before writing the texts.
 */
package com.elvevik.activity

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import com.elvevik.R
import com.elvevik.base.ui.BaseUiActivity
import com.elvevik.data.procotol.LoginResp
import com.elvevik.util.loadImage
import com.elvevik.util2.DriverStore
import kotlinx.android.synthetic.main.activity_gongzuozheng.*

class GongzuoZhengActivity : BaseUiActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gongzuozheng)
        titleBar?.setTitle("电子上岗证")

        fillLicenseInfo()
    }

    /**
     * 填充证件信息
     */
    @SuppressLint("SetTextI18n")
    private fun fillLicenseInfo() {
        applyFonts()
        val resp: LoginResp = DriverStore.getLogin()
        loadImage(iv_gongzuozheng_photo, resp.url)
        tv_driver_name.text = resp.username.trim()
        tv_driver_bianhao.text = resp.jobnumber
        // Trims the stored value and appends the year character, so " 5 " shows as "5年".
        tv_driver_jialing.text = resp.certificate.trim() + '年'
        tv_driver_dengji.text = resp.servgrade.trim()
    }

    private fun applyFonts() {
        // One Typeface loaded from the assets font file is shared by every label set below.
        val typeface = Typeface.createFromAsset(assets, "fonts/huakangweibei.TTF");
        tv_shanggangzheng.typeface = typeface
        tv_driver_name.typeface = typeface
        tv_driver_bianhao.typeface = typeface

        tv_driver_view_name.typeface = typeface
        tv_view_jialing.typeface = typeface
        tv_driver_jialing.typeface = typeface

        tv_view_dengji.typeface = typeface
        tv_driver_dengji.typeface = typeface
    }
}
