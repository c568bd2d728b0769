/*
 * An open ViewPager page-change listener with empty callbacks, so a subclass overrides only the
 * ones it needs.
 */
package com.elvevik.widgets

import androidx.viewpager.widget.ViewPager

open class MyloginPageListner : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}
}
