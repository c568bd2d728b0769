/*
 * Shows a monthly listening-time report: it attaches a presenter, builds the list, shows today's
 * time passed in the intent and requests the current month. A date picker then lets the user pick
 * another month, which is written to the date label and requested again. Every request passes the
 * month with the same two fixed strings, "1" and "100". The presenter answers through showReport,
 * which hands the rows to the adapter and shows the month's total. initRecyclerView runs first so
 * that adapter is assigned before showReport can use it.
 */
package com.elvevik.activity

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.elvevik.R
import com.elvevik.adapter.TingdanReportAdapter
import com.elvevik.base.ui.BaseMvpActivity
import com.elvevik.data.procotol.TingDanReportResp
import com.elvevik.data.procotol.TingdanReportListResp
import com.elvevik.mvp.module.tingdanreport.TingdanReportPresenter
import com.elvevik.mvp.module.tingdanreport.TingdanReportView
import com.elvevik.util2.DateUtils
import com.elvevik.widgets.DatePicker
import kotlinx.android.synthetic.main.activity_tingdan_report.*
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TingdanReportActivity : BaseMvpActivity<TingdanReportPresenter>(),TingdanReportView {
    private var todayTime = ""
    private var reportList:List<TingdanReportListResp> = ArrayList()
    private lateinit var adapter: TingdanReportAdapter
    private lateinit var datePicker: DatePicker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tingdan_report)
        // Attached before loadCurrentMonthReport, which calls loadReport through the presenter.
        presenter = TingdanReportPresenter()
        presenter.attachView(this)
        titleBar?.setTitle("听单时长报表")
        initRecyclerView()
        loadCurrentMonthReport()
        initDatePicker()
        bindDateClick()
    }

    private fun initDatePicker() {
        // The picker runs from the fixed "2000-01-01 00:00" up to now, in the same pattern.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
        val date = sdf.format(Date())
        datePicker =
            DatePicker(this@TingdanReportActivity,object:DatePicker.OnDateSelectedListener{
                override fun onDateSelected(text: String) {
                    // Keeps the first two "-" parts, so "yyyy-MM-dd" becomes "yyyy-MM", the same
                    // form the first load uses.
                    val date = text.split("-")
                    val dateText = date[0] + "-" + date[1]
                    tv_tingdanReport_date.text = dateText
                    // Unlike the first load, this passes the local value rather than reading the
                    // label back; both hold the same text.
                    presenter.loadReport(dateText,"1","100")
                }
            }, "2000-01-01 00:00", date)
        datePicker.setCancelable(false)
        datePicker.showSpecificTime(false)
        datePicker.setIsLoop(true)
    }

    /**
     日期点击
     */
    private fun bindDateClick() {
        tv_tingdanReport_date.setOnClickListener {
            // Always opens at today, whatever month is shown.
            datePicker.show(DateUtils.formatDate(Date()))
        }
    }
    /**
    加载当月听单时长数据
     */
    fun loadCurrentMonthReport() {
        // If the "todaytime" extra is missing, the label shows the text "null". The value is shown
        // as is, with no prefix.
        todayTime = intent.getStringExtra("todaytime").toString()
        tv_todaytime.text = todayTime
        // "yyyy-MM" matches the month form the picker produces.
        tv_tingdanReport_date.text = DateUtils.DateUtil.formatNow("yyyy-MM")
        presenter.loadReport(tv_tingdanReport_date.text.toString(),"1","100")
    }

    fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        recycler_tingdan_report.layoutManager = layoutManager
        adapter = TingdanReportAdapter(this)
        recycler_tingdan_report.adapter = adapter
    }

    @SuppressLint("SetTextI18n")
    override fun showReport(resp: TingDanReportResp) {
        reportList = resp.listenwaterList
        // The list shows only the latest response's rows.
        adapter.setData(reportList)
        tv_tdReport_alltime.text = "本月总时长:" + resp.monthtime
    }
}
