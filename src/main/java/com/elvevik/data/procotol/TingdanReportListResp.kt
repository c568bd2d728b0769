/*
 * Strings for the date, start, end and duration of the period.
 */
package com.elvevik.data.procotol

/**
 * One listening period.
 */
class TingdanReportListResp {
    var date: String = ""
    var starttime: String = ""
    var endtime: String = ""
    var duration: String = ""
}
