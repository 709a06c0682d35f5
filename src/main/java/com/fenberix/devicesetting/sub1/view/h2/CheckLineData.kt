/*
 * One checkable row: label, optional sub-line, shared mutable checked state and an Int payload.
 */
package com.fenberix.devicesetting.sub1.view.h2

import androidx.compose.runtime.MutableState

data class CheckLineData(
    val label: String,
    val subLine: String = "",
    val checked: MutableState<Boolean>,
    val data: Int,
)
