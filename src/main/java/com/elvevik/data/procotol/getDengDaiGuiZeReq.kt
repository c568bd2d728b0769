/*
 * Request holding only the nullable tenantid, which starts empty.
 */
package com.elvevik.data.procotol

class getDengDaiGuiZeReq {
    var tenantid: String? = ""
}
