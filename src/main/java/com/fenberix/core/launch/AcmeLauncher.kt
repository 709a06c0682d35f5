/*
 * Runs a suspend block on the IO dispatcher inside a new coroutine scope that logs any uncaught
 * exception instead of letting it crash the process. Each call to launch is independent, and the
 * returned Job is the only handle for cancelling or joining that block.
 */
package com.fenberix.core.launch

import android.util.Log
import com.fenberix.lib.Logger
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class AcmeLauncher {
    val TAG: String = ""

    companion object {
        /**
         * 指定 异常 协程
         */
        fun launch(executor: suspend () -> Unit): Job {
            // Builds a fresh scope on every call, so launched blocks share no parent and
            // cancelling one Job never affects another; the handler is keyed as
            // CoroutineExceptionHandler so the coroutine machinery picks it up for uncaught
            // failures.
            return CoroutineScope(Dispatchers.IO + object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
                CoroutineExceptionHandler {
                override fun handleException(context: CoroutineContext, exception: Throwable) {
                    // Logs the full stack trace of the failure, and the exception goes no further.
                    Logger.info("AcmeLauncher",
                        "excep:${Log.getStackTraceString(exception)}")

                }
            }).launch {
                executor()
            }
        }

    }

}
