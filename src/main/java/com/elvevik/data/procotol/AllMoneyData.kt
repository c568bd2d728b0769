/*
 * Fare breakdown model whose strings start empty and whose two wait times start at zero.
 */
package com.elvevik.data.procotol

class AllMoneyData : com.elvevik.data.procotol.CommonConfig() {
    var allMoney: String
    var beginWaitTime: Long = 0
    var zhongTuWaitTime: Long = 0
    var licheng: String
    var lichengMoney: String
    var qibuMoney: String
    var beginWiatMoney: String
    var zhongTuWaitMoney: String
    var otherCost: String

    /**
     * These strings have no initializers, so they must be assigned here for the class to compile.
     */
    init {
        allMoney = ""
        licheng = ""
        lichengMoney = ""
        qibuMoney = ""
        beginWiatMoney = ""
        zhongTuWaitMoney = ""
        otherCost = ""
    }
}
