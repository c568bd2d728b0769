package com.elvevik.util2

import android.content.Context
import android.content.SharedPreferences
import com.elvevik.common.BaseApplication

object SharedPrefs {
    private val prefs: SharedPreferences =
        BaseApplication.context.getSharedPreferences("driver", Context.MODE_PRIVATE)
    private val editor = prefs.edit()

    fun getBoolean(key: String): Boolean {
        return prefs.getBoolean(key, false)
    }

    fun getString(key: String): String {
        return prefs.getString(key, "").toString()
    }

    fun putBoolean(key: String, value: Boolean) {
        editor.putBoolean(key, value)
        editor.commit()
    }

    fun putString(key: String, value: String?) {
        editor.putString(key, value)
        editor.commit()
    }
}
