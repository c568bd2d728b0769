/*
 * Immutable response nesting an ommissiaccountResp, with successnum and peoplenum held as strings,
 * extending CommonConfig.
 */
package com.elvevik.data.procotol

data class YaoqingResp(
    val ommissiaccount: ommissiaccountResp?,
    val successnum: String?,
    val peoplenum: String?

) : CommonConfig()
