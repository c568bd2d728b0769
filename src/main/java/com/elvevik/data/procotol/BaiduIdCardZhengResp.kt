package com.elvevik.data.procotol

import com.google.gson.annotations.SerializedName

/**
 * Baidu OCR reply for the front of an ID card; the keys of words_result are Baidu's own.
 */
class BaiduIdCardZhengResp {
    var words_result: WordsResult? = null

    class WordsResult {
        @SerializedName("姓名")
        var name: Words? = null
        @SerializedName("公民身份号码")
        var idCard: Words? = null
        @SerializedName("住址")
        var adress: Words? = null
    }

    /** One recognised field. */
    class Words {
        var words: String? = null
    }
}
