package com.elvevik.util2

/**
 * A serial task queue: a task starts only after the previous one called finishTask (flush).
 */
object TaskQueue {
    private val tasks = ArrayDeque<() -> Unit>()
    private var running = false

    @Synchronized
    fun runTask(task: () -> Unit) {
        tasks.addLast(task)
        if (!running) next()
    }

    @Synchronized
    fun finishTask() {
        running = false
        next()
    }

    private fun next() {
        val task = tasks.removeFirstOrNull() ?: return
        running = true
        task()
    }
}
