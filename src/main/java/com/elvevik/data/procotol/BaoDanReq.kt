/*
 * Three nullable request fields, orderid, custid and serviceid, each starting empty.
 */
package com.elvevik.data.procotol

class BaoDanReq {
    var orderid: String? = ""
    var custid: String? = ""
    var serviceid: String? = ""
}
