/*
 * ARouter provider contract for querying the activity stack and foreground state, and for
 * finishing all activities.
 */
package com.acme.service

import android.app.Activity
import com.alibaba.android.arouter.facade.template.IProvider

interface ActivityService : IProvider {
    fun isExistUIActivity(): Boolean

    fun isAppInBackground(): Boolean

    val topActivity: Activity

    fun killAllActivity()
}
