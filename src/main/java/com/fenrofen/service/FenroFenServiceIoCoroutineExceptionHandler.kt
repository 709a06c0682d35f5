/*
 * Handles escaped coroutine exceptions like the general service handler, but marks the log line IO
 * so these failures stand apart.
 */
package com.fenrofen.service

import com.fenberix.lib.Logger
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class FenroFenServiceIoCoroutineExceptionHandler(private val service: FenroFenService) :
    CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler) {
    /**
     * Only the exception's string form is logged; the stack trace and context are dropped, and
     * nothing is rethrown.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Logger.error(service.logTag + " IO CoroutineExceptionHandler: " + exception)
    }

}
