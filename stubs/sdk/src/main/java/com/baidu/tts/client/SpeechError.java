// Stand-in for the Baidu TTS SDK (com.baidu.tts.client), written for this project: nothing is synthesized or played.
package com.baidu.tts.client;

/** Holder: the stand-in reports no errors. */
public class SpeechError {
}
