/*
 * One list entry holding a reason string, empty by default.
 */
package com.elvevik.data.procotol

class JudanLiyouListResp {
    var reason: String = ""
}
