/*
 * Holds a labelled option with an observable checked flag and its value.
 */
package com.fenberix.core.ui

import androidx.compose.runtime.MutableState

data class RadioCheckData<T>(val label: String, val checked: MutableState<Boolean>, val env: T)
