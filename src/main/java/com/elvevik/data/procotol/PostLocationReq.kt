/*
 * Immutable request carrying a service point's name, phone, coordinates as strings, and tenant,
 * region and user ids.
 */
package com.elvevik.data.procotol

data class PostLocationReq(
    val serviceName: String?,
    val serviceTel: String?,
    val serviceX: String?,
    val serviceY: String?,
    val tenantid: String?,
    val cityid: String?,
    val provinceid: String?,
    val userid: String?,
    val remark: String?
)
