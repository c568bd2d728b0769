/*
 * Order id plus destination coordinates and name, all nullable strings, defaulting empty.
 */
package com.elvevik.data.procotol

class ChangeZhongdianReq {
    var id: String? = ""
    var destinationX: String? = ""
    var destinationY: String? = ""
    var destination: String? = ""
}
