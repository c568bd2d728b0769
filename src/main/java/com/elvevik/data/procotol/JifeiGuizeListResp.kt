package com.elvevik.data.procotol

/**
 * One fee rule: the time band, the kilometres included, the starting price and the fee per extra kilometre.
 */
class JifeiGuizeListResp {
    var startingtime: String = ""
    var terminatiotime: String = ""
    var mileage: String = ""
    var mileagecost: String = ""
    var addfees: String = ""
}
