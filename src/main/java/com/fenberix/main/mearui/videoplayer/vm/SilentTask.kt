/*
 * Rate-limits an action by wall-clock time, letting it run at most once per silentPeriod
 * milliseconds.
 */
package com.fenberix.main.mearui.videoplayer.vm

class SilentTask(private val silentPeriod:Int=3000) {

    private var lastRunTime = -1L

    /**
     * The first call always passes. A later call passes only once silentPeriod ms have elapsed
     * since the last pass; with the default 3000, a call 2999 ms later fails.
     */
    fun canRunItNow():Boolean{
        if (lastRunTime < 0) {
            lastRunTime = System.currentTimeMillis()
            return true
        }

        return if ((System.currentTimeMillis() - lastRunTime) >= silentPeriod) {
            lastRunTime = System.currentTimeMillis()
            true
        } else {
            false
        }
    }
}
