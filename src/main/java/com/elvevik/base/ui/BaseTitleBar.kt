/*
 * Abstract title bar: during construction, subclasses create the title, back and right views and
 * wire their listeners.
 */
package com.elvevik.base.ui

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

/**
 * 描述 标题栏的基类
 */

abstract class BaseTitleBar(context: Context) : RelativeLayout(context) {
    lateinit var tv_title: TextView
    lateinit var bt_back: View
    lateinit var bt_right: TextView
    lateinit var mLayoutParams: FrameLayout.LayoutParams

    abstract fun initViews()

    abstract fun initListeners()

    /**
     * Runs before subclass initializers, so initViews must assign the lateinit views, or the later
     * getters throw.
     */
    init {
        initViews()
        initListeners()
    }

    fun getbt_back(): View {
        return bt_back
    }

    fun getbt_right(): TextView {
        return bt_right
    }

    var title: String
        get() = tv_title.text.toString()
        /**
         * Renamed on the JVM because the generated setter would clash with the setTitle(String)
         * method below.
         */
        @JvmName("setTitleText") set(value) = setTitle(value)

    fun setTitle(title: String) {
        tv_title.text = title;
    }
}
