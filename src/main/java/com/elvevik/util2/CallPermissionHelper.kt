package com.elvevik.util2

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

class CallPermissionHelper {
    companion object {
        fun callPhone(activity: Activity, phone: String?) {
            val permissionHelper = PermissionHelper(activity)
            permissionHelper.requestPermissions(arrayOf(Manifest.permission.CALL_PHONE),
                object : PermissionHelper.PermissionCallback {
                    override fun onGranted(context: Context, permissions: MutableList<String?>?) {
                        val intent = Intent(Intent.ACTION_CALL)
                        intent.data = Uri.parse("tel:" + phone)
                        activity.startActivity(intent)
                    }

                    override fun onDenied(context: Context, permissions: MutableList<String?>?) {
                        val toast = Toast.makeText(activity, "请打开拨打电话权限", Toast.LENGTH_SHORT)
                        toast.show()
                    }

                    override fun onDeniedForever(context: Context,
                        permissions: MutableList<String?>?) {
                        val toast = Toast.makeText(activity, "请打开拨打电话权限", Toast.LENGTH_SHORT)
                        toast.show()
                        PermissionHelper(activity).openAppSettings()
                    }
                })
        }


    }
}
