/*
 * Request fields: txtype, name, cardnumber, bank, money and serviceid, all nullable.
 */
package com.elvevik.data.procotol

class TixianChongzhiReq {
    var txtype: String? = ""
    var name: String? = ""
    var cardnumber: String? = ""
    var bank: String? = ""
    var money: String? = ""
    var serviceid: String? = ""
}
