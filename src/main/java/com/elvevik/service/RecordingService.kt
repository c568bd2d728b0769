/*
 * Records microphone audio to a timestamped AMR file under files/record while the service runs.
 * The first start command builds and starts the MediaRecorder, and onDestroy stops and releases
 * it.
 */
package com.elvevik.service

import android.app.Service
import android.content.Intent
import android.media.MediaRecorder
import android.os.IBinder
import android.util.Log
import java.io.File

/**
 * 行程录音：服务开始时录音，停止服务时结束，文件存于应用 files/record 目录
 */
class RecordingService : Service() {

    private var recorder: MediaRecorder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Further start commands do nothing while a recorder is open. After a failed setup the
        // field stays null, so the next command tries again.
        if (recorder == null) {
            val dir = File(filesDir, "record")
            dir.mkdirs()
            // The millisecond timestamp gives each recording its own file name.
            val file = File(dir, "trip_" + System.currentTimeMillis() + ".amr")
            try {
                recorder = MediaRecorder().apply {
                    setAudioSource(MediaRecorder.AudioSource.MIC)
                    setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
                    setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
                    setOutputFile(file.absolutePath)
                    prepare()
                    start()
                }
            } catch (e: Exception) {
                Log.e("RecordingService", "录音失败 " + e.message)
                recorder?.release()
                recorder = null
            }
        }
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service, so
        // recording does not resume by itself.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        recorder?.let {
            try {
                // MediaRecorder.stop can throw a RuntimeException, for example when called right
                // after start. Catching it lets release still run.
                it.stop()
            } catch (e: Exception) {
                Log.e("RecordingService", "停止录音失败 " + e.message)
            }
            it.release()
        }
        recorder = null
        super.onDestroy()
    }

    override fun onBind(intent: Intent): IBinder? = null
}
