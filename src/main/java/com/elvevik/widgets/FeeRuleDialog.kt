/*
 * Builds a titled dialog whose content is a vertical layout of two headings, each followed by a
 * RecyclerView. No adapter or layout manager is set on either list here; both are public fields,
 * so they are filled from outside.
 */
package com.elvevik.widgets

import android.app.Activity
import android.app.Dialog
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** The fee standard: start prices and per-kilometre fees per time band. */
class FeeRuleDialog(activity: Activity) : Dialog(activity) {
    val qibujiaRecyclerView = RecyclerView(activity)
    val lichengfeiRecyclerView = RecyclerView(activity)

    init {
        setTitle("计费标准")
        setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            // These paddings are raw pixels, not dp.
            setPadding(48, 24, 48, 48)
            addView(TextView(activity).apply { text = "起步价" })
            addView(qibujiaRecyclerView)
            addView(TextView(activity).apply { text = "里程费" })
            addView(lichengfeiRecyclerView)
        })
    }

}
