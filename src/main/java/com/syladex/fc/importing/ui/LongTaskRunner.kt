/*
 * Shows progress and runs a computation on a background coroutine. It then reports the result or
 * the exception to a listener on the main thread and hides progress again.
 */
package com.syladex.fc.importing.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LongTaskRunner(private val progressView: ProgressView) {

    interface Task2<T> {
        @Throws(Exception::class)
        fun compute() : T
    }

    /**
     * showProgress runs on the caller's thread before any background work starts, so the caller
     * should be on the main thread.
     */
    fun  <T> execute(task: Task2<T>, listener: TaskListener<T>) {
        progressView.showProgress()
        // The task runs in the background; callbacks are posted back to the main thread
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val data = task.compute()
                GlobalScope.launch(Dispatchers.Main) {
                    listener.onSuccess(data)
                }

            } catch (ex: Exception) {
                GlobalScope.launch(Dispatchers.Main) {
                    // The exception's message may be null, so it is passed as a nullable
                    // CharSequence along with the exception itself.
                    listener.onError(ex.message, ex)
                }
            } finally {
                // Because this is posted from finally, hideProgress runs after both success and
                // failure.
                GlobalScope.launch(Dispatchers.Main) {
                    progressView.hideProgress()
                }
            }
        }
    }


    interface TaskListener<T> {
        fun onSuccess(result: T)
        fun onError(message: CharSequence?, ex: Exception)
    }

    interface ProgressView {
        fun showProgress()
        fun hideProgress()
        val isCancelled: Boolean
    }
}
