/*
 * Carries cardnumber, bank and name, each defaulting to an empty string.
 */
package com.elvevik.data.procotol

class BankMsgResp {
    var cardnumber: String = ""
    var bank: String = ""
    var name: String = ""
}
