/*
 * Keeps the Application set at startup for code without a Context; application() throws until
 * setApplication runs. Only the main process starts UI lifecycle tracking, and isDebug switches
 * logging.
 */
package com.fenberix.core.util

import android.app.Application

import com.fenberix.lib.Logger

object GlobalProperties {
    private lateinit var application: Application
    var pushDeviceId: String? = null
    @JvmName("pushDeviceId") fun getPushDeviceId(): String? = pushDeviceId
    fun application() = application

    fun setApplication(application: Application, isDebug: Boolean = false) {
        this.application = application
        if (ProcessUtil.isMainProcess(application)) {
            ProcessUILifecycle.getInstance().init(application)
        }
        Logger.setIsOpenLog(isDebug)
    }
}
