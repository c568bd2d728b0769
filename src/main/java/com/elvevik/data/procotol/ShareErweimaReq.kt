/*
 * Mutable request extending CommonConfig, holding tenant and recommender fields plus a flag.
 */
package com.elvevik.data.procotol

class ShareErweimaReq : CommonConfig() {

    var tenantid: String? = "" // 租户ID
    var recommendid: String? = ""//推荐人ID
    var recommendname: String? = ""//推薦人氏名
    var flag: String? = ""
}
