/*
 * Reads this app's version code and version name from its own package info.
 */
package com.elvevik.util2

import android.content.Context

object AppInfo {
    fun getVersionCode(context: Context): Int =
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode

    /**
     * Same result as getVersionCode.
     */
    fun versionCode(context: Context): Int = getVersionCode(context)

    fun getVersionName(context: Context) =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName
}
