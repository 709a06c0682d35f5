/*
 * Copies text to the system clipboard through the application context, so no activity is needed.
 */
package com.fenberix.core.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object ClipUtils {

    /**
     * Puts text on the system clipboard.
     */
    fun copyToClip(text: String) {
        val context = GlobalProperties.application()
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The package name is the clip's label.
        clipboard.setPrimaryClip(ClipData.newPlainText(context.packageName, text))
    }
}
