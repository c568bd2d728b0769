/*
 * Shows one wallet transaction, passed in as JSON under the moneyMxResp extra that
 * MoneyMingxiActivity supplies. onCreate parses it with CommonConfig.fromJson before calling
 * bindViews, which must run second because it reads the lateinit moneyMxResp.
 */
package com.elvevik.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.TextView
import com.elvevik.R
import com.elvevik.base.ui.BaseUiActivity
import com.elvevik.data.procotol.CommonConfig
import com.elvevik.data.procotol.MoneyMxResp
import com.elvevik.util.StatusLabels

class MoneyMxXqActivity : BaseUiActivity() {
    lateinit var moneyMxResp: MoneyMxResp
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_money_mx_xq)
        titleBar?.setTitle("明细详情")
        // If the extra is missing, String.valueOf passes the text "null" to the parser.
        moneyMxResp = CommonConfig.fromJson(
            java.lang.String.valueOf(
                intent.getStringExtra("moneyMxResp")
            ), MoneyMxResp::class.java
        )
        bindViews()
    }

    @SuppressLint("SetTextI18n")
    fun bindViews() {

        // Money out (A withdrawal, E and F deductions) gets a minus sign. Every other source gets a plus.
        when(moneyMxResp.sourcebalance){
            "A", "E", "F" ->{
                // Example: sourcebalance E with amount 12.50 displays -12.50, while any other
                // code, such as B, displays +12.50.
                findViewById<TextView>(R.id.tv_jiaoyi_money).text ="-" + moneyMxResp.amount // 交易金额

            }else ->{
                findViewById<TextView>(R.id.tv_jiaoyi_money).text ="+" +moneyMxResp.amount // 交易金额

            }
        }


        // The type label is looked up from the same sourcebalance code that chose the sign.
        findViewById<TextView>(R.id.tv_ChongzhiOrTixian).text =
            StatusLabels.getCashFlowLabel(moneyMxResp.sourcebalance)
        findViewById<TextView>(R.id.tv_moneymx_time).text =
            moneyMxResp.ptime
        findViewById<TextView>(R.id.tv_moneymx_danhao).text =
            moneyMxResp.dealnum
        findViewById<TextView>(R.id.tv_moneymx_yue).text =
            moneyMxResp.money

    }

}
