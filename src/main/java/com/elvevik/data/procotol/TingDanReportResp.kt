package com.elvevik.data.procotol

/**
 * Listening report of one month: monthtime is the month's total.
 */
class TingDanReportResp {
    var listenwaterList: List<TingdanReportListResp> = ArrayList()
    var monthtime: String = ""
}
