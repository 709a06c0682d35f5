/*
 * Callback, usable as a no-argument function, that finishes the given activity.
 */
package com.fenberix.aliyun.iot.bind

/**
 * 结束当前 Activity
 */
class FinishActivityAction(
    private val activity: WIFConfigActivity
) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
