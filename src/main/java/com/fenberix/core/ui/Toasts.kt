package com.fenberix.core.ui

import android.widget.Toast
import com.fenberix.core.util.GlobalProperties

/**
 * Shows a system toast on the application context. Callers post from the main thread.
 */
object Toasts {

    fun showToast(msg: String?) {
        Toast.makeText(GlobalProperties.application(), msg, Toast.LENGTH_SHORT).show()
    }

    fun showToastLong(msg: String?) {
        Toast.makeText(GlobalProperties.application(), msg, Toast.LENGTH_LONG).show()
    }
}
