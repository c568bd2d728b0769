package com.elvevik.data.procotol

/**
 * custvirnum is the customer's virtual number.
 */
class StartOrderResp {
    var custvirnum: String = ""
}
