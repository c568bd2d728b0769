package com.elvevik.util2

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.widget.Toast
import com.elvevik.common.BaseApplication
import com.elvevik.data.procotol.PrePayIdResp
import java.io.File

class ShareHelper {
    companion object {
        /** Writes the picture to a cache file and opens the system share sheet for it. */
        fun shareBitmap(bitmap: Bitmap) {
            val context = BaseApplication.context
            val file = File(context.externalCacheDir, "share.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            val send = Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
            context.startActivity(Intent.createChooser(send, "分享").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }

        /** No payment service is available: the order stays unpaid. */
        fun startPay(resp: PrePayIdResp) {
            Log.w("ShareHelper", "no payment service for $resp")
            Toast.makeText(BaseApplication.context, "暂不支持在线支付", Toast.LENGTH_SHORT).show()
        }
    }
}
