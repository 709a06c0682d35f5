/*
 * Contract for handing an activity's back-press event to an implementer.
 */
package com.fenberix.main.videoplay.vm

import android.app.Activity

/**
 * activity的backPressedHandler, 如果需要拦截返回键事件，实现此接口
 */
interface ActivityBackPressedHandler {
   fun onBackPressed(context: Activity): Unit
}
