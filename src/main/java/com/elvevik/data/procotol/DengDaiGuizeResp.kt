/*
 * Reply with waitingtimebase and cost, both strings that default to empty.
 */
package com.elvevik.data.procotol

class DengDaiGuizeResp {
    var waitingtimebase: String = ""
    var cost: String = ""
}
