/*
 * Shows the invite-bonus screen: a summary of balance, invited count and success count parsed from
 * JSON passed in the intent, then a two-page ViewPager holding the invite list and the bonus flow
 * list. onCreate attaches the InvitePresenter, parses the summary and asks the presenter for the
 * lists, then builds the pages and wires the tab labels. The presenter answers through the
 * InviteView callbacks, which hand each list to the adapter of its page. The two tab labels and
 * the pager stay in step: tapping a label moves the pager, and every page change restyles both
 * labels.
 */
package com.elvevik.activity

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.amap.api.navi.R as NaviR
import com.elvevik.R
import com.elvevik.adapter.JingliLiushuiAdapter
import com.elvevik.adapter.LoginRegisterPageAdapter
import com.elvevik.adapter.YaoqinglistAdapter
import com.elvevik.base.ui.BaseMvpActivity
import com.elvevik.data.procotol.CommonConfig
import com.elvevik.data.procotol.LiushuiListResp
import com.elvevik.data.procotol.YaoqingListItemResp
import com.elvevik.data.procotol.YaoqingResp
import com.elvevik.presenter.invite.InvitePresenter
import com.elvevik.presenter.invite.InviteView
import com.elvevik.widgets.MyloginPageListner

class ShareXqActivity : BaseMvpActivity<InvitePresenter>(), InviteView {
    private var liushuiList: List<LiushuiListResp> = arrayListOf();
    private lateinit var yaoqingResp: YaoqingResp
    private lateinit var yaoqingRecycler: RecyclerView
    private lateinit var yaoqingAdapter: YaoqinglistAdapter
    private lateinit var liushuiAdapter: JingliLiushuiAdapter
    private lateinit var liushuiRecycler: RecyclerView
    lateinit var pageList: ArrayList<View>
    lateinit var pagerAdapter: LoginRegisterPageAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_xq)
        titleBar?.setTitle("邀请奖金")
        presenter = InvitePresenter()
        presenter.attachView(this)
        // loadInviteData must run before setupViews, because setupViews reads yaoqingResp, a
        // lateinit that is only assigned in loadInviteData.
        loadInviteData()
        setupViews()
        bindTabClicks()

    }

    /**
     * Fills the summary fields, inflates both pages and builds their recyclers; the order of
     * pageList fixes the positions used by the page listener and bindTabClicks (0 is the invite
     * list, 1 the flow list).
     */
    fun setupViews() {
        // A null ommissiaccount makes the safe call yield null for the balance text instead of
        // throwing.
        findViewById<TextView>(R.id.tv_yq_money).text = yaoqingResp.ommissiaccount?.balance
        findViewById<TextView>(R.id.tv_yq_people).text = yaoqingResp.peoplenum
        findViewById<TextView>(R.id.tv_yq_succese).text = yaoqingResp.successnum

        pageList = arrayListOf<View>()
        pageList.add(layoutInflater.inflate(R.layout.zhanyou_sharexq_yqlist, null, false))
        pageList.add(layoutInflater.inflate(R.layout.zhanyou_sharexq_jljl, null, false))
        pagerAdapter = LoginRegisterPageAdapter(pageList)
        findViewById<ViewPager>(R.id.viewpager_sharexq).adapter = pagerAdapter

        val listener = object : MyloginPageListner() {
            override fun onPageSelected(position: Int) {

                // The selected tab gets bold, 20 sp and the red colour, while the other drops to
                // normal, 16 sp and the subtitle colour; only positions 0 and 1 exist.
                when (position) {
                    0 -> {
                        findViewById<TextView>(R.id.tv_top_yaoqing).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                        findViewById<TextView>(R.id.tv_top_yaoqing).setTextSize(20f)
                        findViewById<TextView>(R.id.tv_top_yaoqing).setTextColor(ContextCompat.getColor(this@ShareXqActivity, R.color.red_ff5e))

                        findViewById<TextView>(R.id.tv_top_liushui).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                        findViewById<TextView>(R.id.tv_top_liushui).setTextSize(16f)
                        findViewById<TextView>(R.id.tv_top_liushui).setTextColor(ContextCompat.getColor(this@ShareXqActivity, NaviR.color.amap_navi_color_forbidden_yellow_subtitle))
                    }
                    1 -> {

                        findViewById<TextView>(R.id.tv_top_yaoqing).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                        findViewById<TextView>(R.id.tv_top_yaoqing).setTextSize(16f)
                        findViewById<TextView>(R.id.tv_top_yaoqing).setTextColor(ContextCompat.getColor(this@ShareXqActivity, NaviR.color.amap_navi_color_forbidden_yellow_subtitle))


                        findViewById<TextView>(R.id.tv_top_liushui).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                        findViewById<TextView>(R.id.tv_top_liushui).setTextSize(20f)
                        findViewById<TextView>(R.id.tv_top_liushui).setTextColor(ContextCompat.getColor(this@ShareXqActivity, R.color.red_ff5e))
                    }
                }

            }

        }
        findViewById<ViewPager>(R.id.viewpager_sharexq).addOnPageChangeListener(listener)


        // The recyclers are looked up inside the inflated page views rather than the activity
        // layout, since their IDs belong to the page layouts.
        yaoqingRecycler = pageList[0].findViewById<RecyclerView>(R.id.rv_yaoqing)
        var layoutManager1 = LinearLayoutManager(this)
        yaoqingRecycler.layoutManager = layoutManager1
        yaoqingAdapter = YaoqinglistAdapter(this)
        yaoqingRecycler.adapter = yaoqingAdapter

        liushuiRecycler = pageList[1].findViewById<RecyclerView>(R.id.rv_sharexq_list)
        var layoutManager2 = LinearLayoutManager(this)
        liushuiRecycler.layoutManager = layoutManager2
        liushuiAdapter = JingliLiushuiAdapter(this)
        liushuiRecycler.adapter = liushuiAdapter
    }

    fun bindTabClicks() {
        // Changing the current item fires onPageSelected, so a tap restyles the labels through the
        // same path as a swipe.
        findViewById<TextView>(R.id.tv_top_yaoqing).setOnClickListener {
            findViewById<ViewPager>(R.id.viewpager_sharexq).setCurrentItem(0)
        }
        findViewById<TextView>(R.id.tv_top_liushui).setOnClickListener {
            findViewById<ViewPager>(R.id.viewpager_sharexq).setCurrentItem(1)
        }

    }

    // Reads the invite data passed in the intent and requests the lists
    fun loadInviteData() {

        var yaoqingStr = intent.getStringExtra("yaoqingResp")
        yaoqingResp = CommonConfig.fromJson(yaoqingStr.toString(), YaoqingResp::class.java)

        presenter.loadInvites()

    }

    /**
     * Presenter callback; it relies on yaoqingAdapter having been created in setupViews.
     */
    override fun showYaoqingList(list: List<YaoqingListItemResp>) {
        yaoqingAdapter.setData(list)
    }

    override fun showLiushuiList(list: List<LiushuiListResp>) {
        // The list is kept in liushuiList as well as given to the adapter.
        liushuiList = list;
        liushuiAdapter.setData(liushuiList)

    }


}
