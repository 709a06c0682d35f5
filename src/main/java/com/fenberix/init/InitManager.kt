/*
 * Keeps a process-wide list of InitJob objects and runs them in insertion order against one
 * Context. Adding and running both lock the companion object, so a job added from another thread
 * waits until a running pass finishes. A job that throws is logged and the loop moves on to the
 * next.
 */
package com.fenberix.init

import android.content.Context
import android.util.Log
import com.fenberix.lib.Logger

class InitManager {
    companion object {
        val TAG = "InitManager"
        private val initJobs: MutableList<InitJob> = mutableListOf()

        fun addJob(initJob: InitJob){
            synchronized(this) {
                initJobs.add(initJob)
            }
        }

        fun executeJobs(context: Context){
            synchronized(this) {
                // Jobs stay in the list after running, so a second call to executeJobs runs every
                // job again.
                initJobs.forEach {
                    try {
                        val beforeProcess = System.currentTimeMillis()
                        Logger.info(TAG, "before process job:${it.name}")
                        it.execute(context)
                        val afterProcess = System.currentTimeMillis()
                        Logger.info(TAG, "jobProcessTime:${afterProcess - beforeProcess}")
                        Logger.info(TAG, "after process job:${it.name}")
                    }catch (e: Exception){
                        Logger.info(TAG, "excep:${Log.getStackTraceString(e)}")
                    }
                }
            }
        }
    }
}
