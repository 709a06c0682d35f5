/*
 * Logs exceptions that escape a FenroFenService's coroutines, prefixed with that service's log
 * tag.
 */
package com.fenrofen.service

import com.fenberix.lib.Logger
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Registered under the CoroutineExceptionHandler key, so adding it to a context replaces any
 * handler already there.
 */
class FenroFenServiceCoroutineExceptionHandler(private val service: FenroFenService) :
    CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler) {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Logger.error(service.logTag + " CoroutineExceptionHandler: " + exception)
    }

}
