/*
 * Implements Serializable and holds custname, grade, content and creationtime as strings.
 */
package com.elvevik.data.procotol

import java.io.Serializable

/**
 * One customer rating.
 */
class PingjiaListResp : Serializable {
    var custname: String = ""
    var grade: String = ""
    var content: String = ""
    var creationtime: String = ""
}
