package com.fenberix.event.debug

/**
 * WorkModel Set Event
 */
data class WorkModelSetEvent(val workModel:Int,val deviceSN:String = "")
