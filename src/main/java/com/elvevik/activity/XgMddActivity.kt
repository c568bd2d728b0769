/*
 * Lets the user pick a new destination by typing, searching only within a chosen city, and returns
 * the chosen place to the caller. Each text change starts an asynchronous input-tips query.
 * onGetInputtips rebuilds two parallel lists: searchResults feeds the on-screen rows, and points
 * holds the data that is returned. Because the two lists match, a row's position also indexes its
 * XgmddData. Tapping a row returns that entry as JSON and closes the screen. The city picker only
 * changes the city used by later queries.
 */
package com.elvevik.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.ListView
import android.widget.SimpleAdapter
import android.widget.TextView
import android.widget.Toast
import com.amap.api.services.core.AMapException
import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.InputtipsQuery
import com.amap.api.services.help.Tip
import com.elvevik.R
import com.elvevik.base.ui.BaseUiActivity
import com.elvevik.data.procotol.XgmddData
import com.elvevik.util2.DriverStore
import com.elvevik.util2.TextUtil
import com.elvevik.widgets.AddressPickerDialog

open class XgMddActivity : BaseUiActivity(), TextWatcher, Inputtips.InputtipsListener {

    /**
     * This field is reassigned for every tip, so each entry added to points is a separate object.
     */
    private lateinit var xgmddData: XgmddData
    /**
     * Each row map holds "name", "address" and "point". Only name and address are bound to views.
     */
    private val searchResults = mutableListOf<HashMap<String, String>>()

    private var city = ""

    /**
     * Must keep the same length and order as searchResults, because row clicks index into it by
     * position.
     */
    private var points = mutableListOf<XgmddData>()

    /**
     * Open so a subclass can return a different result code. The default is 10.
     */
    open val pickResultCode = 10

    private fun initViews() {
        // When TextUtil.isEmpty reports the stored city as empty, a fixed city is used instead.
        city = if (TextUtil.isEmpty(DriverStore.city)) "长沙市" else DriverStore.city
        findViewById<AutoCompleteTextView>(R.id.input_edittext).addTextChangedListener(this)
        findViewById<ListView>(R.id.recycler_mdd).onItemClickListener = object : AdapterView.OnItemClickListener{
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val intent = Intent()
                // The tapped position indexes points directly. This works because the adapter was
                // built from searchResults, which matches points entry for entry.
                intent.putExtra("pointData", points[position].toJson())
                setResult(pickResultCode, intent)
                finish()
            }

        }
        findViewById<TextView>(R.id.tv_adress_xuzne).setOnClickListener (object : View.OnClickListener{
            override fun onClick(v: View?) {
                val addressPickerDialog = AddressPickerDialog(this@XgMddActivity, 1)
                addressPickerDialog.showAtLocation(findViewById<TextView>(R.id.tv_adress), Gravity.BOTTOM, 0, 50)
                addressPickerDialog.setOnAddressPickedListener(object : AddressPickerDialog.AddressPickerListener {
                    // Only the city is kept. The label updates, but no new query runs until the
                    // text changes again.
                    override fun onAddressPicked(province: String, prefecture: String, city: String, district: String, town: String, adCode: String) {
                        this@XgMddActivity.city = city
                        findViewById<TextView>(R.id.tv_adress).setText(city)
                    }

                })
            }
        })
    }

    /**
     * Left empty. Querying is driven from onTextChanged instead.
     */
    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_xgmdd)

        titleBar?.setTitle("修改目的地")

        initViews()
    }

    override fun onGetInputtips(tipList: MutableList<Tip>?, rCode: Int) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {// 正确返回
            // A successful reply with a null list leaves the previous results on screen.
            if (tipList != null) {
                searchResults.clear()
                points.clear()
                val size = tipList.size
                for (i in 0..size-1){
                    // Null tips are skipped in both lists, which keeps them aligned.
                    if (tipList[i] != null){
                        val map = HashMap<String, String>()
                        map["name"] = tipList[i].name
                        map["address"] = tipList[i].district
                        map["point"] = tipList[i].point.toString()
                        searchResults.add(map)
                        xgmddData = XgmddData()
                        xgmddData.point = tipList[i].point
                        xgmddData.name = tipList[i].name
                        xgmddData.address = tipList[i].district
                        points.add(xgmddData)
                    }
                }
                // A new adapter replaces the old one on every reply.
                val listAdapter = SimpleAdapter(applicationContext,
                    searchResults,
                    R.layout.item_xgmdd,
                    arrayOf("name", "address"),
                    intArrayOf(R.id.et_mdd_name, R.id.et_mdd_adress)
                )

                val listView = findViewById<ListView>(R.id.recycler_mdd)
                listView.adapter = listAdapter
                listAdapter.notifyDataSetChanged()
            }
        } else {
            // On failure, only the numeric rCode is shown, and the previous list stays.
            val toast = Toast.makeText(this, rCode.toString(), Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Removes characters at or below the space character from both ends.
        val newText = s.toString().trim { it <= ' ' }
        // 通知地图发起输入提示查询
        val inputquery = InputtipsQuery(newText, city)
        // Restricts tips to the currently selected city.
        inputquery.cityLimit = true
        // Every keystroke sends a separate request. Whichever reply arrives next replaces the
        // list.
        val inputTips = Inputtips(this, inputquery)
        inputTips.setInputtipsListener(this)
        inputTips.requestInputtipsAsyn()
    }
}
