package com.elvevik.data.procotol

import com.google.gson.annotations.SerializedName

/**
 * Baidu OCR reply for a driving licence: first issue date and end of validity as yyyyMMdd.
 */
class BaiduJszResp {
    var words_result: WordsResult? = null

    class WordsResult {
        @SerializedName("初次领证日期")
        var chuciLingzheng: BaiduIdCardZhengResp.Words? = null
        @SerializedName("有效期限")
        var youxiaoqi: BaiduIdCardZhengResp.Words? = null
    }
}
