/*
 * Shows a monthly income report: it attaches a presenter, builds the list, shows today's amount
 * passed in the intent and requests the current month. Then it sets up a date picker, and any
 * month picked from it is written to the date label and requested again. The presenter answers
 * through showReport, which fills the month totals and hands the detail rows to the adapter.
 * initRecyclerView runs before the first request so that adapter is assigned before showReport can
 * use it.
 */
package com.elvevik.activity

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.elvevik.R
import com.elvevik.adapter.ShouruBaobiaoAdapter
import com.elvevik.base.ui.BaseMvpActivity
import com.elvevik.data.procotol.ShouruBaobiaoListResp
import com.elvevik.data.procotol.ShouruBaobiaoResp
import com.elvevik.mvp.module.shourubaobiao.ShouruBaobiaoPresenter
import com.elvevik.mvp.module.shourubaobiao.ShouruBaobiaoView
import com.elvevik.util2.DateUtils
import com.elvevik.widgets.DatePicker
import kotlinx.android.synthetic.main.activity_shouru_baobiao.*
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ShouRuBaobiaoActivity : BaseMvpActivity<ShouruBaobiaoPresenter>(),ShouruBaobiaoView {

    private var todayMoney = ""
    private var reportList:List<ShouruBaobiaoListResp> = ArrayList()
    private lateinit var adapter:ShouruBaobiaoAdapter
    private lateinit var datePicker: DatePicker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shouru_baobiao)
        titleBar?.setTitle("收入报表")
        // The presenter must be attached here, before loadCurrentMonthReport below calls
        // loadReport through it.
        presenter = ShouruBaobiaoPresenter()
        presenter.attachView(this)
        initRecyclerView()
        loadCurrentMonthReport()
        initDatePicker()
        bindDateClick()
    }

    private fun initDatePicker() {
        // The picker's upper bound is now, formatted in the same pattern as its fixed lower bound
        // "2000-01-01 00:00".
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
        val date = sdf.format(Date())
        datePicker =
            DatePicker(this@ShouRuBaobiaoActivity,object:DatePicker.OnDateSelectedListener{
                override fun onDateSelected(text: String) {
                    // The picked text is split on "-" and only the first two parts are kept, so
                    // "yyyy-MM-dd" becomes "yyyy-MM". This needs at least two parts.
                    val date = text.split("-")
                    val dateText = date[0] + "-" + date[1]
                    tv_shourubaobiao_date.text = dateText
                    // The month is read back from the label just set, so the request and the shown
                    // month always match.
                    presenter.loadReport(tv_shourubaobiao_date.text.toString())
                }
            }, "2000-01-01 00:00", date)
        datePicker.setCancelable(false)
        datePicker.showSpecificTime(false)
        datePicker.setIsLoop(true)
    }

    /**
      加载当月收入数据
     */
    @SuppressLint("SetTextI18n")
    fun loadCurrentMonthReport() {
        // If the extra is missing, getStringExtra gives null and toString() turns it into the text
        // "null".
        todayMoney = intent.getStringExtra("todayMoney").toString()
        tv_todayMoney.text = "￥$todayMoney"
        // Uses the same "yyyy-MM" form the picker writes, so the presenter gets one month format
        // from both paths.
        tv_shourubaobiao_date.text = DateUtils.DateUtil.formatNow("yyyy-MM")
        presenter.loadReport(tv_shourubaobiao_date.text.toString())
    }

    @SuppressLint("SetTextI18n")
    override fun showReport(resp: ShouruBaobiaoResp) {
        tv_month_money.text = "本月收入:" + resp.income
        tv_xitongkouchu.text = "系统扣款:" + resp.deduction
        // Kept so the field holds the rows of the latest response.
        reportList = resp.walletdetailed
        adapter.setData(reportList)
    }

    /**
     日期点击
     */
    fun bindDateClick() {
        tv_shourubaobiao_date.setOnClickListener {
            // The picker always opens at today, not at the month currently shown.
            datePicker.show(DateUtils.formatDate(Date()))
        }
    }

    fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        recycler_shourubaobiao.layoutManager = layoutManager
        adapter = ShouruBaobiaoAdapter(this)
        recycler_shourubaobiao.adapter = adapter
    }
}
