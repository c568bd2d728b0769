package com.elvevik.util2

import android.content.Context
import android.os.Environment
import android.util.Log
import com.baidu.tts.client.SpeechError
import com.baidu.tts.client.SpeechSynthesizer
import com.baidu.tts.client.SpeechSynthesizerListener
import com.baidu.tts.client.TtsMode
import com.elvevik.common.BaseApplication
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class SpeechManager private constructor() : SpeechSynthesizerListener {
    private var synthesizer: SpeechSynthesizer? = null

    companion object {
        @Volatile
        private var instance: SpeechManager? = null

        fun getInstance(): SpeechManager? {
            if (instance == null) {
                synchronized(SpeechManager::class.java) {
                    if (instance == null) {
                        instance = SpeechManager()
                    }
                }
            }
          return  instance
        }

        private val baseDir =
            // 外部存储路径
            Environment.getExternalStorageDirectory().absolutePath + "/baiduTTS/"


        fun copyAssetToSdcard(context: Context, assetsFileName: String?, sdFilePath: String) {
            try {
                context.assets.open(assetsFileName!!).use { input ->
                    FileOutputStream(File(sdFilePath)).use { fos ->
                        val buffer = ByteArray(1024)
                        var size: Int
                        while (input.read(buffer).also { size = it } != -1) {
                            fos.write(buffer, 0, size)
                        }
                        fos.flush()
                    }
                }
            } catch (e: IOException) {
                Log.e("TTSUtils", "copyAssetsFile2SDCard: $e")
                // A part copy would pass init's exists() check on every later start.
                File(sdFilePath).delete()
            }
        }
    }

    fun init() {
        val context = BaseApplication.context
        val file = File(baseDir)
        if (!file.exists()) {
            file.mkdirs()
        }
        if (!File(baseDir + "bd_etts_text.dat").exists()) {
            copyAssetToSdcard(context, "bd_etts_text.dat", baseDir + "bd_etts_text.dat")
        }
        if (!File(baseDir + "bd_etts_speech_female.dat").exists()) {
            copyAssetToSdcard(context, "bd_etts_speech_female.dat",
                baseDir + "bd_etts_speech_female.dat")
        }
        synthesizer = SpeechSynthesizer.getInstance()
        synthesizer?.setContext(context)
        synthesizer?.setSpeechSynthesizerListener(this)
        synthesizer?.setApiKey("YOUR_API_KEY", "YOUR_SECRET_KEY")
        synthesizer?.setAppId("YOUR_APP_ID")
        synthesizer?.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE,
            baseDir + "bd_etts_text.dat")
        synthesizer?.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE,
            baseDir + "bd_etts_speech_female.dat")
        synthesizer?.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0")
        synthesizer?.setParam(SpeechSynthesizer.PARAM_MIX_MODE,
            SpeechSynthesizer.MIX_MODE_DEFAULT)
        synthesizer?.initTts(TtsMode.ONLINE)
    }

    fun pause() {
        synthesizer?.pause()
    }

    fun speak(text: String?) {
        val result = synthesizer!!.speak(text)
        if (result < 0) {
            Log.e("TTSUtils", "error,please look up error code = " +
                    result + " in doc or URL:http://yuyin.baidu.com/docs/tts/122 ")
        }
    }

    interface SpeakFinishListener {
        fun onFinish()
    }

    private var callback: SpeakFinishListener? = null

    override fun onSynthesizeStart(utteranceId: String) {
        Log.d("onSpeakfinish", "SynthesizeStart")
    }

    override fun onSynthesizeDataArrived(utteranceId: String, audioData: ByteArray, progress: Int, fromPos: Int) {
        Log.d("onSpeakfinish", "onSynthesizeDataArrived")
    }

    override fun onSynthesizeFinish(utteranceId: String) {
        Log.d("onSpeakfinish", "onSynthesizeFinish")
    }

    override fun onSpeechStart(utteranceId: String) {
        Log.d("onSpeakfinish", "onSpeechStart")
    }

    override fun onSpeechProgressChanged(utteranceId: String, progress: Int) {
        Log.d("onSpeakfinish", "onSpeechProgressChanged")
    }

    override fun onSpeechFinish(utteranceId: String) {
        callback?.onFinish()
        Log.d("onSpeakfinish", "onSpeechFinish")
    }

    override fun onError(utteranceId: String, speechError: SpeechError) {
        Log.d("onSpeakfinish", "onError")
        callback?.onFinish()
    }
}
