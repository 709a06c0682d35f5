package com.fenberix.core.util

import android.app.ActivityManager
import android.content.Context
import android.os.Process

object ProcessUtil {

    /**
     * The main process is the one named after the package; others carry a ":suffix".
     */
    fun isMainProcess(context: Context): Boolean {
        return currentProcessName(context) == context.packageName
    }

    /**
     * Kills the app's other processes, then this one.
     */
    fun killAppProcess(context: Context) {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val myPid = Process.myPid()
        am.runningAppProcesses?.forEach {
            if (it.uid == Process.myUid() && it.pid != myPid) {
                Process.killProcess(it.pid)
            }
        }
        Process.killProcess(myPid)
    }

    private fun currentProcessName(context: Context): String? {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val myPid = Process.myPid()
        return am.runningAppProcesses?.firstOrNull { it.pid == myPid }?.processName
    }
}
