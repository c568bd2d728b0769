package com.elvevik.widgets

import android.app.Activity
import android.graphics.Color
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.TextView
import com.elvevik.R
import org.json.JSONArray
import org.json.JSONObject

/**
 * Picks province, city and district (mode 0) or province and city (mode 1) from
 * assets/regions.json, one list after the other. Every row has the id tv_address_item.
 */
class AddressPickerDialog(private val activity: Activity, private val mode: Int) : PopupWindow(activity) {
    private val title = TextView(activity).apply { id = R.id.tv_address_title; setPadding(48, 32, 48, 32) }
    private val rows = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
    private val picked = ArrayList<JSONObject>()
    private var listener: AddressPickerListener? = null

    /** One listener under both names callers use; onAddressSelected passes on to onAddressPicked. */
    interface AddressPickerListener {
        fun onAddressSelected(province: String, provinceCode: String, city: String, cityCode: String,
                              district: String, districtCode: String) =
            onAddressPicked(province, city, city, district, "", districtCode)

        fun onAddressPicked(province: String, prefecture: String, city: String, district: String, town: String, adCode: String) {}
    }

    init {
        contentView = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            addView(title)
            addView(ScrollView(activity).apply { addView(rows) })
        }
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = activity.resources.displayMetrics.heightPixels / 2
        isFocusable = true
        isOutsideTouchable = true
        showLevel(JSONArray(activity.assets.open("regions.json").bufferedReader().readText()))
    }

    fun setAddressPickerListener(listener: AddressPickerListener) {
        this.listener = listener
    }

    fun setOnAddressSelectedListener(listener: AddressPickerListener) = setAddressPickerListener(listener)

    fun setOnAddressPickedListener(listener: AddressPickerListener) = setAddressPickerListener(listener)

    private fun showLevel(items: JSONArray) {
        title.text = arrayOf("请选择省份", "请选择城市", "请选择区县")[picked.size]
        rows.removeAllViews()
        for (i in 0 until items.length()) {
            val item = items.getJSONObject(i)
            rows.addView(TextView(activity).apply {
                id = R.id.tv_address_item
                text = item.getString("n")
                setPadding(48, 24, 48, 24)
                setOnClickListener { pick(item) }
            })
        }
    }

    private fun pick(item: JSONObject) {
        picked.add(item)
        if (picked.size < 3 - mode) return showLevel(item.getJSONArray("s"))
        val names = picked.map { it.getString("n") } + ""
        val codes = picked.map { it.getString("c") } + ""
        listener?.onAddressSelected(names[0], codes[0], names[1], codes[1], names[2], codes[2])
        dismiss()
    }
}
