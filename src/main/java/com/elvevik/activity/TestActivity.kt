/*
 * Test screen whose two buttons write numbered lines to the log under one tag, together with
 * TaskQueue calls. The first button logs 1 to 16 at once and then calls TaskQueue.finishTask. The
 * second hands runDelayedLogs to TaskQueue.runTask. That method logs 4, 5 and 6 one second apart
 * on a coroutine and calls finishTask after the last line.
 */
package com.elvevik.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import com.elvevik.R
import com.elvevik.base.ui.BaseUiActivity
import com.elvevik.util2.TaskQueue
import kotlinx.android.synthetic.main.activity_test.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TestActivity : BaseUiActivity() {

    private val logTag = "testkotlin"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)
        titleBar?.setTitle("测试")
        bindButtons()
    }

    fun logMessage(s: String) {
        // Logs at error level so the lines stand out in the log.
        Log.e(logTag, s)
    }

    fun bindButtons() {
        bt_send.setOnClickListener {
            logNumbers()
        }
        bt_send_two.setOnClickListener { v: View ->
            TaskQueue.runTask {
                runDelayedLogs()
            }
        }
    }

    fun logNumbers() {
        logMessage("1")
        logMessage("2")
        logMessage("3")
        logMessage("4")
        logMessage("5")
        logMessage("6")
        logMessage("7")
        logMessage("8")
        logMessage("9")
        logMessage("10")
        logMessage("11")
        logMessage("12")
        logMessage("13")
        logMessage("14")
        logMessage("15")
        logMessage("16")
        // Called only after all sixteen lines are written.
        TaskQueue.finishTask()
    }

    fun runDelayedLogs() {
        // The coroutine outlives the activity, and finishTask comes only after both one-second
        // delays, about 2 s after the first line.
        GlobalScope.launch {
            logMessage("4")
            delay(1000)
            logMessage("5")
            delay(1000)
            logMessage("6")
            TaskQueue.finishTask()
        }
    }

}
