package com.elvevik.data.procotol

import com.google.gson.annotations.SerializedName

/**
 * Baidu OCR reply for the back of an ID card: issue and expiry dates as yyyyMMdd.
 */
class BaiduIdCardFanResp {
    var words_result: WordsResult? = null

    class WordsResult {
        @SerializedName("签发日期")
        var fzrq: BaiduIdCardZhengResp.Words? = null
        @SerializedName("失效日期")
        var sxrq: BaiduIdCardZhengResp.Words? = null
    }
}
