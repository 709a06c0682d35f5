/*
 * Immutable event carrying nullable otaVersion and sn strings; equality compares both fields.
 */
package com.fenberix.event.debug

data class LivePlayErrorEvent(val otaVersion:String?,val sn:String?)
