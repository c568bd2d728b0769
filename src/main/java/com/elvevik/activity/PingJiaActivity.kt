/*
 * Shows the current driver's rating. onCreate creates and attaches the presenter, and initView
 * asks it to load ratings for the driver id and sets up the list. The presenter answers through
 * showRatingResult, which fills the star bar, the score text and the evaluation list.
 */
package com.elvevik.activity

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elvevik.R
import com.elvevik.adapter.PingJiaAdapter
import com.elvevik.base.ui.BaseMvpActivity
import com.elvevik.data.procotol.PingjiaListResp
import com.elvevik.data.procotol.PingjiaResp
import com.elvevik.mvp.presenter.pingjia.PingJiaPresenter
import com.elvevik.mvp.presenter.pingjia.PingJiaView
import com.elvevik.util2.DriverStore
import com.elvevik.widgets.StarBar

/**
 * 评价
 */
class PingJiaActivity : BaseMvpActivity<PingJiaPresenter>(), PingJiaView {

    /**
     * Accumulates evaluations: each result is appended, not swapped in, and the whole list is then
     * handed to the adapter.
     */
    private var pingjiaList: MutableList<PingjiaListResp> = mutableListOf()
    private lateinit var adapter: PingJiaAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ping_jia)
        titleBar?.setTitle("评价分数")
        presenter = PingJiaPresenter()
        presenter.attachView(this)

        initView()
    }

    private fun initView() {
        presenter.loadRating(DriverStore.getDriverId())

        val linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_pingjia).layoutManager = linearLayoutManager
        adapter = PingJiaAdapter(this)
        findViewById<RecyclerView>(R.id.recycler_pingjia).adapter = adapter
    }

    override fun showRatingResult(resp: PingjiaResp) {
        val starBar: StarBar = findViewById(R.id.starBar)
        // The rating arrives as a string. toFloat turns "4.5" into 4.5 for the stars, while the
        // text view shows the string unchanged.
        starBar.setStarMark(resp.rating.toFloat())

        findViewById<TextView>(R.id.tv_fenshu).text = resp.rating
        pingjiaList.addAll(resp.tDjDriverevaluation)
        adapter.setData(pingjiaList)
    }
}
