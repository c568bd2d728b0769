package com.elvevik.data.procotol

/**
 * The fee rules of the tenant.
 */
class JifeiGuizeResp : CommonConfig() {
    var lista: List<JifeiGuizeListResp>? = null
}
