/*
 * A singleton TFCardPlayerError case, told apart from SDCardError only by its type.
 */
package com.fenberix.main.mearui.videoplayer.vm

object TimeListError : TFCardPlayerError("")
