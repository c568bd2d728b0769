/*
 * Lists orders for management and sends each tapped order to a follow-up screen. onCreate attaches
 * an OrderAdminPresenter, builds the list and the date picker, then wires the listeners. onResume
 * asks the presenter to load orders, and showOrders stores the result in orderList and hands it to
 * the adapter. Click handling reads orderList by position, so it relies on the adapter showing
 * that same list in the same order. Each order goes to the next screen as JSON in an intent extra.
 */
package com.elvevik.activity

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.elvevik.R
import com.elvevik.adapter.BaseRecyclerViewAdapter
import com.elvevik.adapter.OrderGuanliAdapter
import com.elvevik.base.ui.BaseMvpActivity
import com.elvevik.data.procotol.OrderResp
import com.elvevik.mvp.presenter.order.OrderAdminPresenter
import com.elvevik.mvp.presenter.order.OrderAdminView
import com.elvevik.util2.DateUtils
import com.elvevik.widgets.DatePicker
import kotlinx.android.synthetic.main.activity_order.*
import org.jetbrains.anko.internals.AnkoInternals
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

class OrderAdminActivity : BaseMvpActivity<OrderAdminPresenter>(), OrderAdminView {

    private var orderList: List<OrderResp> = ArrayList()
    private lateinit var adapter: OrderGuanliAdapter
    private lateinit var datePicker: DatePicker
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_order)
        titleBar?.title = "订单管理"
        presenter = OrderAdminPresenter()
        presenter.attachView(this)
        // initRecyclerView must run before initListeners, since initListeners uses the lateinit
        // adapter and would throw if it were not yet set.
        initRecyclerView()
        initDatePicker()
        initListeners()
    }

    private fun initDatePicker() {
        // The picker's upper bound is the time the activity was created, in the same yyyy-MM-dd
        // HH:mm form as the fixed lower bound, so it does not advance while the screen stays open.
        val now = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date())


        datePicker = DatePicker(this, object : DatePicker.OnDateSelectedListener {

            override fun onDateSelected(date: String) {
                bt_choseDate.text = date
            }
        }, "2000-01-01 00:00", now)
        datePicker.setScrollLoop(false)
        datePicker.setCanShowPreciseTime(true)
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        recycler_order.layoutManager = layoutManager
        adapter = OrderGuanliAdapter(this)
        recycler_order.adapter = adapter
    }


    private fun initListeners() {
        adapter.setOnItemClickListener(object :
            BaseRecyclerViewAdapter.OnItemClickListener<OrderResp> {
            override fun onItemClick(resp: OrderResp, position: Int) {

                // Orders still in progress open the screen for their current service step
                if (orderList[position].orderStatus == "B") {
                    // Only C, E, H, N, G, M, F and K open a screen; null shows an error toast, and
                    // any other status does nothing.
                    when (orderList[position].servicestatus) {
                        "C"->AnkoInternals.internalStartActivity(
                            this@OrderAdminActivity,
                            JieDanActivity::class.java,
                            arrayOf("order" to orderList[position].toJson())
                        )
                        "E", "H" ->   AnkoInternals.internalStartActivity(
                            this@OrderAdminActivity,
                            WaitCustomerActivity::class.java,
                            arrayOf("order" to orderList[position].toJson())
                        )
                        "N", "G", "M", "F" -> AnkoInternals.internalStartActivity(
                            this@OrderAdminActivity,
                            StartDriverActivity::class.java,
                            arrayOf("order" to orderList[position].toJson())
                        )
                        "K" -> AnkoInternals.internalStartActivity(
                            this@OrderAdminActivity,
                            QueDingMoneyActivity::class.java,
                            arrayOf("order" to orderList[position].toJson())
                        )
                        null -> {

                            val toast=Toast.makeText(this@OrderAdminActivity, "服务器错误", Toast.LENGTH_SHORT)
                            toast.show()
                        }
                    }

                } else {
                    // Orders whose status is not B open the detail screen, passed under the key
                    // orderResp rather than order.
                    AnkoInternals.internalStartActivity(
                        this@OrderAdminActivity,
                        OrderXqActivity::class.java,
                        arrayOf("orderResp" to orderList[position].toJson())
                    )
                }
            }
        })

        bt_choseDate.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                datePicker.setSelectedDate((DateUtils.formatDate(Date())))
            }
        }
        )
    }

    override fun onResume() {
        super.onResume()
        // Reloading here, not only in onCreate, refreshes the list each time the user comes back
        // from a step or detail screen.
        presenter.loadOrders()
    }

    override fun showOrders(orders: List<OrderResp>) {
        // Keeping the list here lets the click listener map a position back to its order.
        orderList = orders
        adapter.setData(orderList)
    }

}
