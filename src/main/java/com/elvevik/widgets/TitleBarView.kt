/*
 * initViews paints the background and inflates the layout into this view, and initListeners then
 * binds the inherited back, title and right views, so it needs that inflation done first.
 */
package com.elvevik.widgets

import android.content.Context
import android.view.View
import com.elvevik.R
import com.elvevik.base.ui.BaseTitleBar

class TitleBarView(context: Context) : BaseTitleBar(context) {
    override fun initViews() {
        setBackgroundResource(R.color.title_bar_bg)
        View.inflate(context, R.layout.view_title_bar, this)
    }

    override fun initListeners() {
        bt_back = findViewById(R.id.tv_phone_back)
        tv_title = findViewById(R.id.tv_title)
        bt_right = findViewById(R.id.iv_right)
    }
}
