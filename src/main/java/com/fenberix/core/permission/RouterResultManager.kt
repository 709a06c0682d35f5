/*
 * Opens a routed screen after clearing every activity, then blocks the calling thread until that
 * screen reports a JSONObject back. Each call takes a request code, passes it to the screen as the
 * "requestCode" extra, and registers a CompletableDeferred and a CountDownLatch under that code.
 * The shared static maps are the only link between the waiting caller and setResult. setResult
 * completes the deferred and releases the latch.
 */
package com.fenberix.core.permission

import android.app.Activity
import android.os.Bundle
import android.os.Looper

import com.acme.service.ActivityService
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.fenberix.lib.Logger

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch

import kotlinx.coroutines.CompletableDeferred

class RouterResultManager {

    companion object {
        private const val TAG: String = "LoginModule"
        /**
         * Keyed by request code. An entry is removed once setResult completes it.
         */
        private val callbackMap = ConcurrentHashMap<Int, CompletableDeferred<JSONObject>>(1)
        private val countDownLatchMap = ConcurrentHashMap<Long, CountDownLatch>(1)

        private var requestCode = 256

        // Hands out decreasing request codes, wrapping back to 256 once the counter went negative
        private fun getRequestCode(): Int {
            if (requestCode-- < 0) requestCode = 256
            return requestCode--
        }

        suspend fun requestWithClearTask(act: Activity? = null, url: String, params: Bundle? = null): JSONObject? {
            val requestCode = getRequestCode()
            Logger.info(TAG, "requestWithClearTask:$act")
            val retFlowJob = CompletableDeferred<JSONObject>()

            ARouter.getInstance().navigation(ActivityService::class.java).killAllActivity()
            val card: Postcard = ARouter.getInstance().build(url)
            Bundle().apply {
                putInt("requestCode", requestCode)
                putAll(params ?: Bundle.EMPTY)
            }.also {
                card.with(it)
            }
            card.navigation(act)

            // The deferred and the latch must both be registered before setResult runs for this
            // code. Otherwise the result finds no entry and is dropped, and the wait below never
            // ends.
            callbackMap[requestCode] = retFlowJob
            val countDownLatch = CountDownLatch(1).also {
                countDownLatchMap[requestCode.toLong()] = it
            }

            Logger.info(
                 TAG + " 2 begin wait login act " + retFlowJob + ", "
                        + "code=" + requestCode
                        + ", threadName=" + Thread.currentThread().name + "/" + Thread.currentThread().id
            )
            // await() blocks the thread that resumed this coroutine, so the main thread is refused
            // here.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw RuntimeException("you should not call this on main thread!!!")
            }

            val latchWait = countDownLatch.await()

            // getCompleted does not throw here, because setResult completes the deferred before
            // counting the latch down.
            val ret = retFlowJob.getCompleted()
            Logger.info(
                 TAG + " 2 end wait login act " + retFlowJob + ", "
                        + "latchWait=" + latchWait + ", "
                        + "code=" + requestCode + ", completed=" + ret
                        + ", threadName=" + Thread.currentThread().name + "/" + Thread.currentThread().id
            )
            return ret
        }

        /**
         * Called by the routed screen with the code it was given. Unknown codes, or codes already
         * answered, find no active deferred and are ignored.
         */
        fun setResult(requestCode: Int, result: JSONObject) {
            callbackMap[requestCode]?.apply {
                Logger.info(
                TAG + " on login activity destroy " + this
                        + " isActive=" + this.isActive
                        + " isCancelled=" + this.isCancelled
                        + " isCompleted=" + this.isCompleted
                        + ", requestCode=" + requestCode + ", result=" + result
                )
                if (this.isActive) {
                    val complete = complete(result)
                    // Removing the entry makes a second setResult for the same code a no-op.
                    val retFlowJobRemove: CompletableDeferred<JSONObject>? = callbackMap.remove(requestCode)
                    val countDownLatch = countDownLatchMap[requestCode.toLong()]
                    countDownLatch?.countDown()
                    Logger.info(
                         "$TAG remove from map $retFlowJobRemove complete=$complete, latch=${countDownLatch}")
                }
            }
        }
    }
}
