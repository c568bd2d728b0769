/*
 * Collects a user's identity-card and driving-licence details, with photos of each card side taken
 * through the card camera or picked from the album. Each photo is shown as a thumbnail and, for
 * the ID card sides and the licence front, sent to the presenter for OCR, whose callbacks prefill
 * the name, ID number, address and validity dates. Shared state steers the flow: picType chooses
 * which slot a photo fills, and dateTarget chooses which button a picked date goes to. On commit
 * the form is validated, then the four photos upload one at a time, each onFileUploaded starting
 * the next upload until the last result sends AuthenReq. onCreate must run initViews before
 * initDatePicker and initListeners, because the listeners use the presenter, the picker and
 * takePictureManager.
 */
package com.elvevik.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast
import com.elvevik.R
import com.elvevik.base.ui.BaseMvpActivity
import com.elvevik.data.procotol.AuthenReq
import com.elvevik.data.procotol.BaiduIdCardFanResp
import com.elvevik.data.procotol.BaiduIdCardZhengResp
import com.elvevik.data.procotol.BaiduJszResp
import com.elvevik.data.procotol.BaseNoDataResp
import com.elvevik.data.procotol.PostFileInfo
import com.elvevik.f.a.ocr.AuthenPresenter
import com.elvevik.f.a.ocr.BaiduOcrView
import com.elvevik.idcardcamera.camera.IdCardCamera
import com.elvevik.util.loadCircleImage
import com.elvevik.util2.DateUtils
import com.elvevik.util2.TakePictureManager
import com.elvevik.util2.TextUtil
import com.elvevik.widgets.AddressPickerDialog
import com.elvevik.widgets.DatePicker
import com.elvevik.widgets.PhotoPopupWindow
import kotlinx.android.synthetic.main.activity_authen.*
import org.jetbrains.anko.startActivity
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Implements BaiduOcrView so the presenter can report OCR results, finished uploads and the submit
 * answer back to this screen.
 */
class AuthenActivity : BaseMvpActivity<AuthenPresenter>(), BaiduOcrView {

    /*选择省市区*/
    private var province: String = ""
    /**
     * Address names and codes written by the address picker; they stay empty until a place is
     * picked, and the commit check does not test them.
     */
    private var provinceCode: String = ""
    private var city: String = ""
    private var cityCode: String = ""
    private var district: String = ""
    private var districtCode: String = ""
    /**
     * Server-side file names filled in by onFileUploaded and sent in AuthenReq; each stays empty
     * until the upload chain reaches its step.
     */
    private var sfzFrontFileName = ""
    private var jszFrontFileName = ""
    private var jszBackFileName = ""
    private var sfzBackFileName = ""
    lateinit var takePictureManager: TakePictureManager
    lateinit var downWindow: PhotoPopupWindow
    /**
     * Local photo paths set by onPictureSelected and read by the upload chain; the commit check
     * does not test them, so an unpicked side is still sent as an empty path.
     */
    private var sfzFrontPath = ""
    private var sfzBackPath = ""
    private var jszFrontPath = ""
    private var jszBackPath = ""
    /*1 身份证正面 2 身份证反面 3 驾驶证正面 4 驾驶证反面*/
    private var picType = 1
    /**
     * Built in initDatePicker, which onCreate runs before initListeners so the date buttons can
     * use it.
     */
    private lateinit var datePicker: DatePicker
    /**
     * Target of the next picked date: 1 ID start, 2 ID end, 3 licence start, 4 licence end; set by
     * each date button before the picker is used.
     */
    private var dateTarget = 1
    private var userId = ""
    /**
     * Filled only at upload step 4, from sexId, just before the request is built.
     */
    private var sex = ""

    /**
     * Selectable dates run from 2000-01-01 to 2099-12-31, so expiry dates in the future can be chosen.
     */
    private fun initDatePicker() {
        val beginDate = "2000-01-01 00:00"
        datePicker = DatePicker(this, object : DatePicker.OnDateSelectedListener {
            override fun onDateSelected(date: String) {
                when (dateTarget) {
                    1 -> {
                        bt_sfzStart_date.text = date
                    }
                    2 -> {
                        // Unchecking first matters: when the switch was on, its listener rewrites
                        // the end button to the placeholder, and the next line then replaces that
                        // with the picked date.
                        sb_sfz.isChecked = false
                        bt_sfzEnd_date.text = date
                    }
                    3 -> {
                        bt_jszStart_date.text = date
                    }
                    4 -> {
                        sb_jsz.isChecked = false
                        bt_jszEnd_date.text = date
                    }
                }
            }
        }, beginDate, "2099-12-31 23:59")
        datePicker.setScrollLoop(false)
        datePicker.setShowPreciseTime(true)
    }

    @SuppressLint("SetTextI18n")
    private fun initListeners() {
        // A switch that is on stands for long-term validity and shows 9999-12-31; turning it off
        // puts back the placeholder, which the commit check rejects until a date is picked.
        sb_sfz.setOnCheckedChangeListener { _, isChecked ->
            bt_sfzEnd_date.text = if (isChecked) "9999-12-31" else "截止时间"
        }
        sb_jsz.setOnCheckedChangeListener { _, isChecked ->
            bt_jszEnd_date.text = if (isChecked) "9999-12-31" else "截止时间"
        }
        // Each date button records its target for the picker callback and sets today as the
        // picker's default date.
        bt_sfzStart_date.setOnClickListener {
            dateTarget = 1
            datePicker.defaultDate = DateUtils.formatDate(Date())
        }
        bt_sfzEnd_date.setOnClickListener {
            dateTarget = 2
            datePicker.defaultDate = DateUtils.formatDate(Date())
        }
        bt_jszStart_date.setOnClickListener {
            dateTarget = 3
            datePicker.defaultDate = DateUtils.formatDate(Date())
        }
        bt_jszEnd_date.setOnClickListener {
            dateTarget = 4
            datePicker.defaultDate = DateUtils.formatDate(Date())
        }
        tv_city.setOnClickListener {
            // A new dialog is made on every tap; the chosen names and codes go into the fields for
            // AuthenReq and are shown joined by commas, so province A, city B and district C shows
            // as "A,B,C".
            val dialog = AddressPickerDialog(this, 0)
            dialog.showAtLocation(tv_city, Gravity.BOTTOM, 0, 50)
            dialog.setAddressPickerListener(object : AddressPickerDialog.AddressPickerListener {
                override fun onAddressSelected(
                    province: String,
                    provinceCode: String,
                    city: String,
                    cityCode: String,
                    district: String,
                    districtCode: String
                ) {
                    this@AuthenActivity.province = province
                    this@AuthenActivity.provinceCode = provinceCode
                    this@AuthenActivity.city = city
                    this@AuthenActivity.cityCode = cityCode
                    this@AuthenActivity.district = district
                    this@AuthenActivity.districtCode = districtCode
                    tv_city.text = "$province,$city,$district"
                }
            })
        }
        // One popup serves all four card images; picType, set before it opens, decides which slot
        // the resulting photo fills.
        downWindow = PhotoPopupWindow(this)
        downWindow.takePhotoButton.setOnClickListener {
            // Request code 3 is what onActivityResult checks to read back the saved camera path.
            IdCardCamera.from(this).openCamera(3)
            downWindow.dismissWithAnimation()
        }
        downWindow.selectPhotoButton.setOnClickListener {
            takePictureManager.setCropSize(1, 1, 350, 350)
            takePictureManager.openAlbum()
            /*相册选取图片*/
            takePictureManager.setCallback(object : TakePictureManager.Callback {
                override fun onFailure(code: Int, errorList: List<String>) {
                    Toast.makeText(this@AuthenActivity, "${errorList}相册选取失败", Toast.LENGTH_SHORT).show()
                }

                // Album picks go through onPictureSelected, so they are stored, shown and
                // recognised the same way as camera photos.
                override fun onSuccess(isCrop: Boolean, imageFile: File?, imageUri: Uri?) {
                    onPictureSelected(imageFile.toString())
                }
            })
            downWindow.dismissWithAnimation()
        }
        /*身份证正面*/
        iv_sfzZheng.setOnClickListener {
            picType = 1
            downWindow.showWithAnimation()
        }
        /*身份证反面*/
        iv_sfzFan.setOnClickListener {
            picType = 2
            downWindow.showWithAnimation()
        }
        iv_jszZheng.setOnClickListener {
            picType = 3
            downWindow.showWithAnimation()
        }
        iv_jszFan.setOnClickListener {
            picType = 4
            downWindow.showWithAnimation()
        }
        // Keeps the checked button's id; the commit check treats 0 as no choice, and step 4
        // compares it with rb_nan.
        group_sex.setOnCheckedChangeListener { group, _ ->
            sexId = group.checkedRadioButtonId
        }
        bt_commit.setOnClickListener {
            // The checks stop at the first empty field and show a toast, so at most one message
            // appears per tap.
            if (TextUtil.isEmpty(et_name.text.toString())) {
                Toast.makeText(this@AuthenActivity, "请输入姓名", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (TextUtil.isEmpty(et_idcard.text.toString())) {
                Toast.makeText(this@AuthenActivity, "请输入身份证", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (TextUtil.isEmpty(et_idcard.text.toString())) {
                Toast.makeText(this@AuthenActivity, "请输入身份证", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (sexId == 0) {
                Toast.makeText(this@AuthenActivity, "请选择性别", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (TextUtil.isEmpty(et_lxrname.text.toString())) {
                Toast.makeText(this@AuthenActivity, "请输入紧急联系人", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (TextUtil.isEmpty(et_lxrPhone.text.toString())) {
                Toast.makeText(this@AuthenActivity, "请输入联系人电话", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (TextUtil.isEmpty(et_adreess.text.toString())) {
                Toast.makeText(this@AuthenActivity, "请输入详细地址", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // A button still showing its initial placeholder text means no date came from OCR, the
            // picker or a long-term switch.
            if (bt_sfzStart_date.text.toString() == "发证时间" || bt_sfzEnd_date.text.toString() == "截止时间" ||
                bt_jszStart_date.text.toString() == "发证时间" || bt_jszEnd_date.text.toString() == "截止时间"
            ) {
                Toast.makeText(this@AuthenActivity, "请选择身份证有效期", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Starts the upload chain with the ID front photo, also after a failed attempt;
            // onFileUploaded drives the rest.
            uploadStep = 1
            presenter.uploadFile(sfzFrontPath, uploadStep)
        }
    }

    private fun initViews() {
        // The presenter must be created and attached here, before any listener or OCR callback
        // uses it.
        presenter = AuthenPresenter()
        presenter.attachView(this)
        titleBar?.title = "注册信息完善"
        // Listeners are attached later in onCreate, so resetting the switches here does not
        // rewrite the end-date buttons.
        sb_sfz.isChecked = false
        sb_jsz.isChecked = false
        // Used by the album button and fed both activity results and permission results further
        // down.
        takePictureManager = TakePictureManager(this)
    }

    /**
     *  1 身份证正面 2 身份证反面 3 驾驶证正面 4 驾驶证反面
     */
    fun onPictureSelected(path: String) {
        // The picture is stored and shown for the slot picType names; the ID sides and the licence
        // front also start OCR, whose answers arrive in onIdCardFrontResult, onIdCardBackResult
        // and onJszResult. The licence back is only stored and shown.
        when (picType) {
            1 -> {
                sfzFrontPath = path
                iv_sfzZheng.loadCircleImage(path)
                presenter.recognizeIdCard(path, "front")
            }
            2 -> {
                sfzBackPath = path
                iv_sfzFan.loadCircleImage(path)
                presenter.recognizeIdCard(path, "back")
            }
            3 -> {
                jszFrontPath = path
                iv_jszZheng.loadCircleImage(path)
                presenter.recognizeJsz(path)
            }
            4 -> {
                jszBackPath = path
                iv_jszFan.loadCircleImage(path)
            }
        }
    }

    /**
     * Stays 0 until a radio button in group_sex is checked.
     */
    private var sexId = 0

    /** Shows recognised yyyyMMdd words as a date, e.g. "20150312" as "2015-03-12"; missing or shorter text leaves the date to be picked. */
    @SuppressLint("SetTextI18n")
    private fun showOcrDate(button: TextView, words: String?) {
        // Only the first eight characters are used, so "20150312" and "20150312 extra" both show
        // "2015-03-12".
        if (words != null && words.length >= 8) button.text = "${words.substring(0, 4)}-${words.substring(4, 6)}-${words.substring(6, 8)}"
    }

    @SuppressLint("SetTextI18n")
    override fun onJszResult(resp: BaiduJszResp?) {
        // Views are touched only inside runOnUiThread, so the presenter may report from any
        // thread.
        runOnUiThread {
            // A null response leaves every field as it was.
            if (resp != null) {
                val riQi = resp.words_result?.chuciLingzheng?.words
                showOcrDate(bt_jszStart_date, riQi)
                val yxq = resp.words_result?.youxiaoqi?.words
                // The long-term text sets the same 9999-12-31 the licence switch uses, but the
                // switch itself is left unchanged.
                when (yxq) {
                    "长期有效" -> {
                        bt_jszEnd_date.text = "9999-12-31"
                    }
                    else -> {
                        showOcrDate(bt_jszEnd_date, yxq)

                    }
                }
            }
        }
    }

    override fun onIdCardFrontResult(resp: BaiduIdCardZhengResp?) {
        runOnUiThread {
            if (resp != null) {
                // A missing OCR field passes null, which shows as an empty box.
                et_name.setText(resp.words_result?.name?.words)
                et_idcard.setText(resp.words_result?.idCard?.words)
                et_adreess.setText(resp.words_result?.adress?.words)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onIdCardBackResult(resp: BaiduIdCardFanResp?) {
        runOnUiThread {
            if (resp != null) {
                val riQi = resp.words_result?.fzrq?.words
                showOcrDate(bt_sfzStart_date, riQi)
                val yxq = resp.words_result?.sxrq?.words
                // Same mapping as the licence: the long-term text becomes "9999-12-31"; any other
                // text is read in yyyyMMdd form, and missing or shorter text is left to be picked.
                if (yxq == "长期有效") {
                    bt_sfzEnd_date.text = "9999-12-31"
                } else {
                    showOcrDate(bt_sfzEnd_date, yxq)

                }
            }
        }
    }

    /**
     * Opens the success screen and closes this one, so Back does not return to the filled-in form.
     */
    override fun onNoDataResult(resp: BaseNoDataResp?) {
        startActivity<PostAuthenSucceseActivity>()
        finish()
    }

    /**
     * Camera photos are recognised by IdCardCamera.RESULT_CODE together with request code 3; any
     * other result is passed to takePictureManager, where the album pick is handled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //resultCode为17说明是身份证拍照页面返回的数据
        if (resultCode == IdCardCamera.RESULT_CODE) {
            //根据requestCode来区分从哪个页面返回的数据
            if (requestCode == 3) {
                //通过getPathFromResult方法获取到拍摄成功后保存图片的绝对路径
                val path = IdCardCamera.getPathFromResult(data)
                if (path != null) {
                    onPictureSelected(path.toString())
                }
            }
        } else {
            takePictureManager.onActivityResult(requestCode, resultCode, data)
        }
    }

    private var uploadStep = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_authen)
        // A missing "id" extra turns into the text "null" through toString.
        userId = intent.getStringExtra("id").toString()
        // Order matters: the presenter and takePictureManager, then the picker, then the listeners
        // that use them.
        initViews()
        initDatePicker()
        initListeners()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permission answers also go to takePictureManager, which asks for them in the album flow.
        takePictureManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Each finished upload advances uploadStep and starts the next file, so uploads run one at a
     * time: ID front, ID back, licence front, licence back. If no result arrives, uploadStep stays
     * where it is until the next commit resets it to 1.
     */
    override fun onFileUploaded(info: PostFileInfo) {
        when (uploadStep) {
            1 -> {
                uploadStep = 2
                presenter.uploadFile(sfzBackPath, uploadStep)
                sfzFrontFileName = info.name
            }
            2 -> {
                uploadStep = 3
                presenter.uploadFile(jszFrontPath, uploadStep)
                jszFrontFileName = info.name
            }
            3 -> {
                uploadStep = 4
                presenter.uploadFile(jszBackPath, uploadStep)
                jszBackFileName = info.name
            }
            4 -> {
                sfzBackFileName = info.name
                // sexId is non-zero here because the commit check required it; any checked id
                // other than rb_nan's gives the second value.
                sex = if (sexId == rb_nan.id) {
                    "男"
                } else {
                    "女"
                }
                // Dates go out exactly as the buttons show them, for example "2015-03-12" from OCR
                // or "9999-12-31" for long-term validity.
                presenter.submitAuthen(
                    AuthenReq(
                        userId, et_name.text.toString(), et_idcard.text.toString(),
                        provinceCode, province, cityCode, city, districtCode, district,
                        sex, et_lxrname.text.toString(), et_lxrPhone.text.toString(), et_adreess.text.toString(),
                        sfzFrontFileName, jszFrontFileName, jszBackFileName, sfzBackFileName, "B",
                        bt_sfzStart_date.text.toString(), bt_sfzEnd_date.text.toString(),bt_jszStart_date.text.toString(),bt_jszEnd_date.text.toString()
                    )
                )
            }
        }
    }
}
