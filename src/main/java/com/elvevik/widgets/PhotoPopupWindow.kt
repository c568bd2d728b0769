/*
 * Shows a take-photo, select-photo and cancel popup that slides in when shown. It closes when any
 * of its buttons is clicked or when a touch on the background layout is released. initViews reads
 * contentView, which createPopupView assigns, so it depends on that view being inflated before
 * this class's init block runs.
 */
package com.elvevik.widgets

import android.app.Activity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.widget.Button
import android.widget.RelativeLayout
import com.elvevik.R
import com.elvevik.base.ui.BasePopupWindow
import com.elvevik.util.animation.AnimationUtil

/**
 * 拍照/选择照片Popupwindow
 *
 */
class PhotoPopupWindow(activity: Activity) : BasePopupWindow(activity), View.OnClickListener {

    lateinit var popLayout: RelativeLayout
    lateinit var takePhotoButton: Button
    lateinit var selectPhotoButton: Button

    init {
        initViews()
    }

    private fun initViews() {
        popLayout = contentView.findViewById(R.id.pop_layout)
        takePhotoButton = contentView.findViewById(R.id.btn_take_photo)
        selectPhotoButton = contentView.findViewById(R.id.btn_select_photo)
        val cancelButton = contentView.findViewById<Button>(R.id.cancel_button)
        takePhotoButton.setOnClickListener(this)
        selectPhotoButton.setOnClickListener(this)
        cancelButton.setOnClickListener(this)
        // Only ACTION_UP dismisses, and returning true consumes every event, so the layout keeps
        // getting the gesture through to its release.
        popLayout.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                dismissWithAnimation()
            }
            true
        }
    }

    override fun createHideAnimation(): Animation? {
        return null
    }

    override fun createPopupView(): View {
        contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_photo_setting, null)
        return contentView
    }

    override fun createShowAnimation(): Animation {
        return AnimationUtil.createTranslateAnimation(0, 0, 400, 0, 200)
    }

    /**
     * Each of the three known buttons only dismisses, and any other view id is ignored.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btn_take_photo, R.id.btn_select_photo, R.id.cancel_button -> this.dismissWithAnimation()
        }
    }
}
