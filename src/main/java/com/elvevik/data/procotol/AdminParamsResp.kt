/*
 * Response model with two parameter strings; only paraname10 may be null.
 */
package com.elvevik.data.procotol

data class AdminParamsResp(
        val paraname10: String?,
        val paraname31: String
):CommonConfig()
