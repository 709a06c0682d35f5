/*
 * Throttles an action: canRunItNow returns true on the first call and afterwards only once
 * silentPeriod ms have passed, restarting the period on each true result.
 */
package com.fenberix.main.videoplay.vm

/**
 *  用于限制执行频率：一次执行后，在静默期内不再允许执行
 *
 *  @param silentPeriod 当前事件事件触发时，在多少毫秒内，不在触发下个事件
 */
class SilentTask(private val silentPeriod: Int = 3000) {
    private var lastRunTime = -1L
    fun canRunItNow(): Boolean {
        val canRunItNow =
            if (lastRunTime < 0) {
                // 时间没有初始化，支持执行
                lastRunTime = System.currentTimeMillis()
                true
            } else {
                // With the default 3000, a call 2999 ms after the last allowed one is refused,
                // while one at 3000 passes; refused calls leave lastRunTime unchanged.
                if (System.currentTimeMillis() - lastRunTime >= silentPeriod) {
                    lastRunTime = System.currentTimeMillis()
                    true
                } else {
                    false
                }
            }
        return canRunItNow
    }
}
