package com.elvevik.util2

import android.content.Intent
import android.graphics.Bitmap
import androidx.core.content.FileProvider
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
            val file = File(context.cacheDir, "share.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            val uri = FileProvider.getUriForFile(context, "com.elvevik.share", file)
            val send = Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            context.startActivity(Intent.createChooser(send, "分享").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }

        /** No payment service is available: the order stays unpaid. */
        fun startPay(resp: PrePayIdResp) {
            Log.w("ShareHelper", "no payment service for $resp")
            Toast.makeText(BaseApplication.context, "暂不支持在线支付", Toast.LENGTH_SHORT).show()
        }
    }
}
