/*
 * A single shared TFCardPlayerError instance, created with an empty string argument.
 */
package com.fenberix.main.mearui.videoplayer.vm

object PlayOrSeekError:
    TFCardPlayerError("")
