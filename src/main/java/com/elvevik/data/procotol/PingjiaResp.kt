/*
 * Pairs a non-null rating with a list of PingjiaListResp, and is Serializable.
 */
package com.elvevik.data.procotol

import java.io.Serializable

data class PingjiaResp(
    val rating: String,
    val tDjDriverevaluation: List<PingjiaListResp>
): Serializable
