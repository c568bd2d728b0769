/*
 * Lazy singleton holding pushed activities, so one can be finished and removed, or all can be
 * finished and the list cleared.
 */
package com.elvevik.common

import android.app.Activity
import java.util.Stack

class ActivityStack private constructor() {

    private val activityStack = Stack<Activity>()

    companion object {
        val instance: ActivityStack by lazy {
            ActivityStack()
        }
    }

    fun push(activity: Activity) {
        activityStack.add(activity)
    }

    fun finishActivity(activity: Activity) {
        activity.finish()
        activityStack.remove(activity)
    }

    fun finishAll() {
        for (activity in activityStack) {
            activity.finish()
        }
        // Cleared once after the loop, because removing entries during the iteration would throw.
        activityStack.clear()
    }
}
