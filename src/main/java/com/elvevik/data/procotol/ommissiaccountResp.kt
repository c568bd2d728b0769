/*
 * Reply whose only field is a balance string, empty by default.
 */
package com.elvevik.data.procotol

class ommissiaccountResp {
    var balance: String = ""
}
