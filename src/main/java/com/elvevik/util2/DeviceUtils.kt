/*
 * Returns the device's Android ID, or empty text when none is available.
 */
package com.elvevik.util2

import android.content.Context
import android.provider.Settings

object DeviceUtils {
    fun androidId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
