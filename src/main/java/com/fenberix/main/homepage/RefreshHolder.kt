/*
 * Pairs a device iotId with a mutable refresh flag.
 */
package com.fenberix.main.homepage

data class RefreshHolder(var refresh: Boolean, val iotId: String)
