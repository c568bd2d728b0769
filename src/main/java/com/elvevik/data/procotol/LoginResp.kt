/*
 * Holds a login reply's fields in a data class extending CommonConfig.
 */
package com.elvevik.data.procotol

/**
 * Generated equality covers only these constructor properties; code is the sole Int, and token,
 * flag and six others are non-null.
 */
data class LoginResp(
    val msg: String?,
    val code: Int,
    val tenantid: String?,
    val userid: String?,
    val token: String,
    val flag: String,
    val username: String,
    val phone: String?,
    val parm3: String?,
    val parms: String?,
    val certificate: String,
    val balance: String?,
    val jobnumber: String?,
    val servgrade: String,
    val safetytimes: String?,
    val url: String?,
    val state: String,
    val workingstate: String,
    val orderid: String,
    val DRcode: String?,
    val kfphone: String?
): CommonConfig()
