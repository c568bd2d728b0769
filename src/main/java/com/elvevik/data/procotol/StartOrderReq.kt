package com.elvevik.data.procotol

/**
 * orderCc is the step letter that /order/receiving acts on.
 */
class StartOrderReq {
    var id: String? = ""
    var orderCc: String? = ""
    var serviceId: String? = ""
}
