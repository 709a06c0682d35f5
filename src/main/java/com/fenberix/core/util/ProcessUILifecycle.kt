package com.fenberix.core.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.fenberix.event.ProcessEvent
import com.fenberix.lib.Logger
import org.greenrobot.eventbus.EventBus

/**
 * Follows the activities of the main process: whether the app is in the foreground and whether
 * the main page is alive. Going to the background or coming back posts a ProcessEvent.
 */
class ProcessUILifecycle private constructor() : Application.ActivityLifecycleCallbacks {

    private var startedCount = 0
    private val createdActivities = ArrayList<Activity>()
    private var initialized = false

    /**
     * At least one activity is started.
     */
    val isAppForeground: Boolean
        get() = startedCount > 0

    @JvmName("appForeground")
    fun isAppForeground(): Boolean = isAppForeground

    fun init(application: Application) {
        if (initialized) return
        initialized = true
        application.registerActivityLifecycleCallbacks(this)
    }

    /**
     * True while a MainActivity is created and not yet destroyed.
     */
    fun mainExists(): Boolean = createdActivities.any { it.javaClass.simpleName == MAIN_ACTIVITY }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        createdActivities.add(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        startedCount++
        if (startedCount == 1) {
            Logger.d(TAG, "app to foreground")
            EventBus.getDefault().post(ProcessEvent(false))
        }
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
        startedCount--
        if (startedCount == 0) {
            Logger.d(TAG, "app to background")
            EventBus.getDefault().post(ProcessEvent(true))
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        createdActivities.remove(activity)
    }

    companion object {
        private const val TAG = "ProcessUILifecycle"
        private const val MAIN_ACTIVITY = "MainActivity"

        @get:JvmName("instance")
        val instance: ProcessUILifecycle by lazy { ProcessUILifecycle() }

        @JvmStatic
        fun getInstance(): ProcessUILifecycle = instance
    }
}
