/*
 * Wraps the cust list of invited customers, empty by default.
 */
package com.elvevik.data.procotol

class YaoqingListResp {
    var cust: List<YaoqingListItemResp> = ArrayList()
}
