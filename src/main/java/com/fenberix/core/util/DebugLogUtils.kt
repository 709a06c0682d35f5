/*
 * Holds the mutable tfPlayerLog flag, which is false until a caller sets it.
 */
package com.fenberix.core.util

object DebugLogUtils {

    var tfPlayerLog = false

}
