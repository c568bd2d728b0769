/*
 * driverid, date and the pageNo and pageSize paging values, all nullable strings.
 */
package com.elvevik.data.procotol

class getTingdanReportReq {
    var driverid: String? = ""
    var date: String? = ""
    var pageNo: String? = ""
    var pageSize: String? = ""
}
