/*
 * Tracks the app's activities through lifecycle callbacks that init registers. allList holds every
 * created activity not yet destroyed. list holds the resumed ones, added on resume and removed on
 * pause. The top activity is the last resumed one, or else the last created one, and the app
 * counts as in background when nothing is resumed. Until init runs, both lists stay empty.
 */
package com.fenberix.core.serviceimpl

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.acme.service.ActivityService
import com.fenberix.lib.Logger
import kotlin.text.contains

class TopActivityServiceImpl : ActivityService {
    val TAG = "TopActivityService"
    val list = ArrayList<Activity>()
    val allList = ArrayList<Activity>()
    override fun init(context: Context?) {
        (context?.applicationContext as Application).apply {
            registerActivityLifecycleCallbacks(object :
                Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
                    Logger.info(TAG, "onActivity Created:$activity")
                    allList.add(activity)
                }

                override fun onActivityStarted(activity: Activity) {

                }

                override fun onActivityResumed(activity: Activity) {
                    Logger.info(TAG, "onActivity onResumed:$activity")
                    list.add(activity)
                }

                override fun onActivityPaused(activity: Activity) {
                    Logger.info(TAG, "onActivity Paused:$activity")
                    list.remove(activity)
                }

                override fun onActivityStopped(activity: Activity) {
                    Logger.info(TAG, "onActivity Stopped:$activity")
                }

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

                }

                override fun onActivityDestroyed(activity: Activity) {
                    Logger.info(TAG, "onActivity Destroyed:$activity")
                    allList.remove(activity)
                }
            })
        }
    }

    /**
     * Throws a NullPointerException when no activity exists, e.g. before the first onCreate or
     * after killAllActivity.
     */
    override val topActivity: Activity
        get() = (getTopActivity() ?: allList.lastOrNull())!!

    @JvmName("topActivityOrNull")
    fun getTopActivity(): Activity? {
        // The last element is the most recently resumed activity.
        return if (list.size > 0) list[list.size - 1] else null
    }

    override fun isAppInBackground(): Boolean {
        return getTopActivity() == null
    }

    /**
     * finish() does not destroy at once, so the list is cleared here rather than left to
     * onActivityDestroyed.
     */
    override fun killAllActivity() {
        allList.forEach {
            Logger.info(TAG, "kill Activity Name:${it::class.java}")
            it.finish()
        }
        allList.clear()
    }

    /**
     * No activities gives false and two or more gives true. A single activity counts as UI unless
     * its class name contains PopupPushActivity, which also matches AndroidSysPopupPushActivity.
     */
    override fun isExistUIActivity(): Boolean {
        if (allList.size == 0) {
            return false
        } else if (allList.size >= 2) {
            return true
        }
        if (allList[0].javaClass.name.contains("AndroidSysPopupPushActivity")) {
            return false
        }
        if (allList[0].javaClass.name.contains("PopupPushActivity")) {
            return false
        }
        return true
    }

}
