/*
 * Turns the SDK's listener callbacks into the end of a suspended call: each class holds the
 * Continuation of a waiting coroutine and resumes it from whichever of its success or error
 * methods the SDK calls. Most report errors as Result.failure, so the caller checks a Result
 * rather than catching an exception. ShareMessageCallback instead resumes with an exception. A
 * continuation may be resumed only once, so each instance serves a single SDK call.
 */
package com.fenrofen.service

import com.alibaba.fastjson.JSON
import com.fenrofen.sdk.bean.DeviceUpgradeInfo
import com.fenrofen.sdk.bean.ShareMessage
import com.fenrofen.sdk.callback.ICheckNewFirmwareForDevCallback
import com.fenrofen.sdk.callback.IResultCallback
import com.fenrofen.sdk.callback.ISetDeviceParamsCallback
import com.fenrofen.sdk.callback.IShareMessageCallback
import com.fenrofen.sdk.callback.IStringResultCallback
import com.fenberix.lib.Logger
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

// The callbacks FenrofenDeviceService hands to FenrofenIotController: each resumes its continuation
// with the outcome, as the FenrofenUser forms of these calls do.

class UploadVideoCallBack(private val continuation: Continuation<Result<String>>) : IStringResultCallback {
    override fun onSuccess(result: String?) {
        // The SDK's result string is dropped; the caller always gets the same fixed text on
        // success.
        continuation.resume(Result.success("成功"))
    }

    override fun onError(code: Int, msg: String?) {
        Logger.info("devuser->switchBasicStorage setUploadVideo onError: $code $msg")
        // The failure carries no message; the code and msg reach only the log above.
        continuation.resume(Result.failure(RuntimeException()))
    }
}

/** Resumes with the first pending message (state "2"), or null when there is none. */
class ShareMessageCallback(private val continuation: Continuation<ShareMessage?>) : IShareMessageCallback {
    override fun onSuccess(shareMessages: ArrayList<ShareMessage>?) {
        Logger.d("FenrofenDeviceService", "getShareMessage: " + JSON.toJSON(shareMessages))
        // A null list from the SDK also resumes with null, the same as a list with no pending
        // message.
        continuation.resume(shareMessages?.find { it.state == "2" })
    }

    override fun onError(code: Int, msg: String?) {
        Logger.d("FenrofenDeviceService", "getShareMessage: error $msg")
        // Unlike the other callbacks here, an error is thrown in the awaiting coroutine rather
        // than returned as a failed Result.
        continuation.resumeWithException(Exception(msg))
    }
}

class ShareMessageDealCallback(private val continuation: Continuation<Result<String>>) : IResultCallback {
    override fun onSuccess() {
        continuation.resume(Result.success(success))
    }

    override fun onError(code: Int, msg: String?) {
        // The failure message joins the SDK's code and msg, e.g. code 3 with msg busy gives "code:
        // 3, msg: busy".
        continuation.resume(Result.failure(Exception("code: $code, msg: $msg")))
    }
}

class AnswerBellCallback(private val continuation: Continuation<Result<Int>>) : IStringResultCallback {
    override fun onSuccess(msg: String?) {
        Logger.d("FenrofenDeviceService", "answerBell: $msg")
        // The SDK's message is only logged; success is always reported as 1.
        continuation.resume(Result.success(1))
    }

    override fun onError(code: Int, msg: String?) {
        Logger.d("FenrofenDeviceService", "answerBell onError code: $code, msg: $msg")
        // Only the numeric code survives, as the exception's message; e.g. a code of 5 gives the
        // message "5".
        continuation.resume(Result.failure(Exception("$code")))
    }
}

class HoldUpBellCallback(private val continuation: Continuation<Result<String>>) : IResultCallback {
    override fun onSuccess() {
        continuation.resume(Result.success(success))
    }

    override fun onError(code: Int, msg: String?) {
        continuation.resume(Result.failure(Exception("code: $code, msg: $msg")))
    }
}

/**
 * sn is used only to tag the log lines.
 */
class NewFirmwareCallBack(private val sn: String, private val continuation: Continuation<Result<DeviceUpgradeInfo>>) :
    ICheckNewFirmwareForDevCallback {
    override fun onSuccess(info: DeviceUpgradeInfo) {
        Logger.d("FenrofenDeviceService", "checkNewFirmwareForDev $sn success: ${JSON.toJSON(info)}")
        continuation.resume(Result.success(info))
    }

    override fun onError(code: Int, msg: String?) {
        Logger.d("FenrofenDeviceService", "checkNewFirmwareForDev $sn error: $msg")
        // A null msg gives an exception with a null message.
        continuation.resume(Result.failure(Exception(msg)))
    }
}

class SetWorkModeCallback(private val continuation: Continuation<Result<String>>) : ISetDeviceParamsCallback {
    override fun onSuccess() {
        continuation.resume(Result.success(success))
    }

    override fun onFailed(code: Int, msg: String?) {
        continuation.resume(Result.failure(Exception("code: $code, msg: $msg")))
    }
}
