/*
 * Each record wraps its creation time and commission in a nested TDjRecommendation object, which
 * is created by default.
 */
package com.elvevik.data.procotol

/**
 * One referral reward record.
 */
class LiushuiListResp {
    var tDjRecommendation: TDjRecommendation = TDjRecommendation()

    class TDjRecommendation {
        var creationtime: String = ""
        var commission: String = ""
    }
}
