package com.elvevik.data.procotol

/**
 * One face of a Baidu face match request; image_type tells whether image is BASE64 data or a URL.
 */
class BaiduFaceReq {
    var image: String? = null
    var image_type: String? = null
}
