/*
 * A singleton TFCardPlayerError built with an empty string, so every use refers to one shared
 * instance.
 */
package com.fenberix.main.mearui.videoplayer.vm

object DeviceConnectError : TFCardPlayerError("")
