/*
 * getRecordingPath takes a Context and reads Environment.DIRECTORY_DCIM into a local value.
 */
package com.fenberix.player.core

import android.content.Context
import android.os.Environment

class PlayerUtil {
    companion object {
        fun getRecordingPath(context: Context) {
            val directory = Environment.DIRECTORY_DCIM
        }
    }
}
