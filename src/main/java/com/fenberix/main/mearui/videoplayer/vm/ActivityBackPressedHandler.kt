/*
 * Contract for handling a back press on behalf of a given Activity.
 */
package com.fenberix.main.mearui.videoplayer.vm

import android.app.Activity

interface ActivityBackPressedHandler{
    fun onBackPressed(context: Activity): Unit
}
