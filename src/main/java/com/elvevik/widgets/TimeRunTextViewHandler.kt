/*
 * Handles timer messages for a TimeRunTextView on the handler's thread: what 10 goes to the
 * listener's onFinish, what 11 to onPause, and any other value updates the displayed time.
 */
package com.elvevik.widgets

import android.os.Handler
import android.os.Message

class TimeRunTextViewHandler(internal val timeView: TimeRunTextView) : Handler() {

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        when (msg.what) {
            10 -> {
                timeView.getListener()?.onFinish()
            }
            11 -> {
                timeView.getListener()?.onPause()
            }
            // any other message carries the formatted time text
            else -> {
                timeView.getListener()?.onTick(timeView.getTime())
                // obj must be a String here, or the cast throws.
                timeView.text = msg.obj as String
            }
        }
    }
}
