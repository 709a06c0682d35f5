/*
 * Records launch milestones as SystemClock.elapsedRealtime() readings into Mobclicker, whose
 * setters turn each reading into a duration event. onAppStartTime must run first because the other
 * readings are measured from it, and init does nothing.
 */
package com.fenberix.core.analytics

import android.content.Context
import android.os.SystemClock

import com.acme.service.IMobClickService

class MobClickService : IMobClickService {
    override fun init(context: Context) {
    }

    override fun onAppStartTime() {
        Mobclicker.appStartTime = SystemClock.elapsedRealtime()
    }

    override fun onAppEndTime() {
        Mobclicker.appEndTime = SystemClock.elapsedRealtime()
    }

    override fun onMainStartTime() {
        Mobclicker.mainStartTime = SystemClock.elapsedRealtime()
    }

    override fun onLoginStartTime() {
        Mobclicker.loginStartTime = SystemClock.elapsedRealtime()
    }
}
