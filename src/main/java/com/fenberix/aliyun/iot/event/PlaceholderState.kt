/*
 * Sealed set of placeholder states: initial, idle with an emptiness flag, loading, and failure
 * carrying its throwable.
 */
package com.fenberix.aliyun.iot.event

sealed class PlaceholderState {

    object Init : PlaceholderState()

    data class Idle(val isEmpty: Boolean) : PlaceholderState()

    object Loading : PlaceholderState()

    data class Failure(val throwable: Throwable) : PlaceholderState()
}
