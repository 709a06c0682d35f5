package com.fenberix.init

import android.content.Context

/**
 * One setup routine that InitManager runs on the app's first entry.
 */
class InitJob(val name: String, private val job: (Context) -> Unit) {
    fun execute(context: Context) = job(context)
}
