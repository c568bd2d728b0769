/*
 * Reply carrying a single url string, empty until the reply sets it.
 */
package com.elvevik.data.procotol

class ShouqianbaUrlResp {
    var url: String = ""
}
