package com.fenberix.core.util

import android.app.KeyguardManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.PowerManager

private const val WAKE_UP_TIMEOUT = 10_000L

/**
 * True while the screen is on (interactive).
 */
fun Context.isScreenOn(): Boolean =
    (getSystemService(Context.POWER_SERVICE) as PowerManager).isInteractive

@JvmName("isScreenOnOf")
fun isScreenOn(context: Context): Boolean = context.isScreenOn()

/**
 * Lights the screen for a while and drops the keyguard for as long, so an incoming call can be seen.
 */
@Suppress("DEPRECATION")
fun Context.wakeUpAndUnlock() {
    val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
    val wakeLock = pm.newWakeLock(
        PowerManager.SCREEN_BRIGHT_WAKE_LOCK or PowerManager.ACQUIRE_CAUSES_WAKEUP,
        "fenberix:wakeUpAndUnlock"
    )
    wakeLock.acquire(WAKE_UP_TIMEOUT)
    val km = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
    val keyguardLock = km.newKeyguardLock("fenberix:unlock")
    keyguardLock.disableKeyguard()
    Handler(Looper.getMainLooper()).postDelayed({ keyguardLock.reenableKeyguard() }, WAKE_UP_TIMEOUT)
}

@JvmName("wakeUpAndUnlockOf")
fun wakeUpAndUnlock(context: Context) = context.wakeUpAndUnlock()
