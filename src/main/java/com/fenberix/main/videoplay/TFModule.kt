/*
 * Holds one module-internal string constant, named as a log-tag prefix.
 */
package com.fenberix.main.videoplay

object TFModule {
    internal const val logTagPrefix = "devuser->tf809"
}
