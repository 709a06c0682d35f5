/*
 * Reads the wrapped Compose State on every call, so callers see its current value.
 */
package com.fenberix.main.msg.view

import androidx.compose.runtime.State

private class LoadMoreValue(parameter: State<Boolean>) : () -> Boolean {
    private val mLoadMore: State<Boolean>
    init {
        mLoadMore = parameter
    }

    override fun invoke(): Boolean = mLoadMore.value
}
