/*
 * Light settings state; enable defaults to false when not supplied.
 */
package com.fenrofen.settings.data

data class LightBean(
    val enable:Boolean = false,
)
