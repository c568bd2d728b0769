// Stand-in for the Baidu TTS SDK (com.baidu.tts.client), written for this project: nothing is synthesized or played.
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Speech synthesizer stand-in. speak() records the text in {@link #SPOKEN} (read by the harness and tests) and
 * reports start and finish of the utterance to the listener on the main looper.
 */
public class SpeechSynthesizer {
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";
    public static final String PARAM_SPEAKER = "spk";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_DEFAULT = "DEFAULT";
    /** Error code of speak() for a null or empty text. */
    public static final int ERROR_TEXT_EMPTY = -102;

    /** Every text passed to speak(), in order. */
    public static final List<String> SPOKEN = Collections.synchronizedList(new ArrayList<String>());

    private static SpeechSynthesizer instance;

    private SpeechSynthesizerListener listener;
    private int utterance;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) instance = new SpeechSynthesizer();
        return instance;
    }

    public void setContext(Context context) {
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int setAppId(String appId) {
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        return 0;
    }

    public int setParam(String key, String value) {
        return 0;
    }

    public int initTts(TtsMode mode) {
        return 0;
    }

    public int speak(String text) {
        if (text == null || text.isEmpty()) return ERROR_TEXT_EMPTY;
        SPOKEN.add(text);
        final String id = String.valueOf(utterance++);
        final SpeechSynthesizerListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                l.onSpeechStart(id);
                l.onSpeechFinish(id);
            });
        }
        return 0;
    }

    public int pause() {
        return 0;
    }
}
