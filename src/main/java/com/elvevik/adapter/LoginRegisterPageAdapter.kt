/*
 * Serves pre-built views to a ViewPager: each page object is the View itself, so instantiateItem
 * adds it to the container, destroyItem removes it, and isViewFromObject compares identity.
 */
package com.elvevik.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/** Pages over a fixed list of views. */
class LoginRegisterPageAdapter(private val pages: ArrayList<View>) : PagerAdapter() {
    override fun getCount() = pages.size

    override fun isViewFromObject(view: View, page: Any) = view === page

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(pages[position])
        return pages[position]
    }

    override fun destroyItem(container: ViewGroup, position: Int, page: Any) = container.removeView(page as View)
}
