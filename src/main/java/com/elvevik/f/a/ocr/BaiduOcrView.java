/*
 * Result callbacks for OCR work: an uploaded-file callback plus one callback each for the ID card
 * back, the ID card front, the Jsz result and a no-data response.
 */
package com.elvevik.f.a.ocr;

import com.elvevik.base.mvp.MvpView;
import com.elvevik.data.procotol.BaiduIdCardFanResp;
import com.elvevik.data.procotol.BaiduIdCardZhengResp;
import com.elvevik.data.procotol.BaiduJszResp;
import com.elvevik.data.procotol.BaseNoDataResp;
import com.elvevik.data.procotol.PostFileInfo;

/**
 * Each method receives its response type unchanged.
 */
public interface BaiduOcrView extends MvpView {
    void onFileUploaded(PostFileInfo postFileInfo);

    void onIdCardBackResult(BaiduIdCardFanResp baiduIdCardFanResp);

    void onIdCardFrontResult(BaiduIdCardZhengResp baiduIdCardZhengResp);

    void onJszResult(BaiduJszResp baiduJszResp);

    void onNoDataResult(BaseNoDataResp baseNoDataResp);
}
