/*
 * Holds custname, custtel, creationtime and state, each an empty-by-default string.
 */
package com.elvevik.data.procotol

/**
 * One invited customer.
 */
class YaoqingListItemResp {
    var custname: String = ""
    var custtel: String = ""
    var creationtime: String = ""
    var state: String = ""
}
