/*
 * Holds one record of eight nullable String fields in a data class extending CommonConfig.
 */
package com.elvevik.data.procotol

data class MoneyMxResp(
    val id: String?,
    val walletd: String?,
    val sourcebalance: String?,
    val amount: String?,
    val ptime: String?,
    val tenantid: String?,
    val dealnum: String?,
    val money: String?
): CommonConfig()
