/*
 * Shared executors built once when the object loads: one disk thread so disk tasks run in
 * submission order, three network threads, and one that hands work to the main looper.
 */
package se.ralvano.ralvano

import android.os.Handler
import android.os.Looper

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Global executor pools for the whole application.
 *
 */
object AppExecutors {

    val diskIO: Executor
    val networkIO: Executor
    val mainThread: Executor

    init {
        diskIO = Executors.newSingleThreadExecutor()
        networkIO = Executors.newFixedThreadPool(3)
        mainThread = MainThreadExecutor()
    }

    class MainThreadExecutor : Executor {

        private val mainThreadHandler = Handler(Looper.getMainLooper())

        override fun execute(command: Runnable) {
            // Queues the command on the main looper instead of running it inline.
            mainThreadHandler.post(command)
        }
    }


}
