package com.elvevik.data.procotol

/**
 * Income report of one month: walletdetailed are that month's wallet entries.
 */
class ShouruBaobiaoResp {
    var income: String = ""
    var deduction: String = ""
    var walletdetailed: List<ShouruBaobiaoListResp> = ArrayList()
}
