/*
 * Mutable request of four nullable string fields, each defaulting to empty.
 */
package com.elvevik.data.procotol

class getPrePayIdReq {
    var userid: String? = ""
    var sourcebalance: String? = ""
    var amount: String? = ""
    var usertype: String? = "" //用户类型
}
