/*
 * Plain data class of five nullable Strings, with no superclass or Serializable.
 */
package com.elvevik.data.procotol

data class NearbyTeamListResp(
    val name: String?,
    val otherServiceX: String?,
    val otherServiceY: String?,
    val url: String?,
    val age: String?
)
