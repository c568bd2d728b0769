/*
 * Request with nullable orderid, serviceid and url, each starting as empty strings.
 */
package com.elvevik.data.procotol

class BaoxiaoReq {
    var orderid: String? = ""
    var serviceid: String? = ""
    var url: String? = ""
}
