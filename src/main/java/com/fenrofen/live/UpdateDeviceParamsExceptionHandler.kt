/*
 * Catches uncaught exceptions in coroutines whose context carries it, and only logs a fixed
 * failure line under the view model's tag, leaving the exception itself unlogged.
 */
package com.fenrofen.live

import com.fenberix.lib.Logger

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

class UpdateDeviceParamsExceptionHandler(private val viewModel: FenrofenLivePlayerViewModel) :
    AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Logger.info(viewModel.TAG, "switchBasicStorage fail")
    }
}
