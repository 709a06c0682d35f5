/*
 * A singleton TFCardPlayerError case. Its desc matches TimeListError's, so only its type
 * distinguishes it.
 */
package com.fenberix.main.mearui.videoplayer.vm

object SDCardError : TFCardPlayerError("")
