/*
 * Finishes the StarterActivity and then kills the app process through ProcessUtil.
 */
package com.fenberix.main.starter

import com.fenberix.core.util.ProcessUtil

internal class StarterActivityOnCreate112(private val activity: StarterActivity) :
    () -> Unit {
    override fun invoke() {
        activity.finish()
        ProcessUtil.killAppProcess(activity)
    }
}
