/*
 * Reads a whole file and encodes it as one-line Base64.
 */
package com.elvevik.util2

import android.util.Base64
import java.io.File

object Base64Encoder {
    fun encodeFileToBase64(path: String): String = Base64.encodeToString(File(path).readBytes(), Base64.NO_WRAP)
}
