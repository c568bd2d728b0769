/*
 * Gives fragments a two-frame root view: the title frame is hidden and the content frame holds the
 * subclass layout. onCreateView stores the inflater and container, then calls initView, where a
 * subclass is expected to call initRootView. If no root view exists afterwards, the default
 * Fragment view is returned. These references are dropped in onDestroy, not in onDestroyView.
 */
package com.elvevik.base.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.elvevik.R

/**
 * 描述 Fragment的基类
 */
abstract class BaseFragment : Fragment() {
    private var titleFrame: FrameLayout? = null
    private var contentFrame: FrameLayout? = null
    private var rootView: View? = null //Fragment的根布局
    private var container: ViewGroup? = null
    private var layoutInflater: LayoutInflater? = null //布局加载器

    protected abstract fun initView(savedInstanceState: Bundle?)

    fun findView(id: Int): View? {
        if (rootView != null) {
            return rootView?.findViewById<View>(id)!!
        }
        return null
    }

    fun addContentView(layoutId: Int) {
        val contentView = layoutInflater?.inflate(layoutId, null)
        titleFrame?.visibility = View.GONE
        contentFrame?.addView(contentView)
    }

    /**
     * This works only after onCreateView has stored the inflater. Before that, rootView stays null
     * and the FrameLayout casts fail.
     */
    fun initRootView(layoutId: Int) {
        // Passing container with attachToRoot false gives the root its layout params without
        // adding it to the container.
        rootView = this.layoutInflater?.inflate(R.layout.a_cmn_base, container, false)
        titleFrame = findView(R.id.a_cmn_base_1) as FrameLayout
        contentFrame = findView(R.id.a_cmn_base_2) as FrameLayout
        addContentView(layoutId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this.layoutInflater = inflater
        this.container = container
        initView(savedInstanceState)
        if (rootView == null) {
            return super.onCreateView(inflater, container, savedInstanceState)
        }
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        rootView = null
        container = null
        layoutInflater = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
