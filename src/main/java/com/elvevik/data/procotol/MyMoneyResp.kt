package com.elvevik.data.procotol

/**
 * id is the wallet id (walletd).
 */
class MyMoneyResp {
    var id: String = ""
    var balance: String = ""
}
