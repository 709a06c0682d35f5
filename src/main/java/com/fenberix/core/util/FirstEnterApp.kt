/*
 * Remembers whether the app has been opened before, using a Boolean in a private SharedPreferences
 * file. isFirstEnterApp reads the flag, which stays true until it is written, and caches it in
 * firstEnterApp. enterApp stores false with a synchronous commit and updates the cache.
 */
package com.fenberix.core.util

import android.content.Context

class FirstEnterApp {
    companion object {
        var firstEnterApp = true
        fun isFirstEnterApp(context: Context): Boolean {
            firstEnterApp =
                context.applicationContext
                    .getSharedPreferences(Constant.starterKey, Context.MODE_PRIVATE)
                    .getBoolean(Constant.firstEnterApp, true)
            return firstEnterApp
        }

        fun enterApp(context: Context) {
            context.applicationContext
                .getSharedPreferences(Constant.starterKey, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(Constant.firstEnterApp, false)
                .commit()
            firstEnterApp = false

        }
    }

    /**
     * Exposes the preference file name and key through getters, so both methods read and write the
     * same entry.
     */
    class Constant {
        companion object{
            private val StarterKey = "Starter"
            private val FirstEnterKey = "FirstEnter"
            val starterKey: String
                get() = StarterKey
            val firstEnterApp: String
                get() = FirstEnterKey
        }

    }
}
