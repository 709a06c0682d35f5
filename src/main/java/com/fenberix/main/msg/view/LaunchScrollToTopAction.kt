/*
 * Invoking this launches a coroutine in the given scope that scrolls the lazy list back to its
 * top.
 */
package com.fenberix.main.msg.view

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LaunchScrollToTopAction(scope: CoroutineScope, state: LazyListState) : () -> Unit {
    private val mScrollToItem: () -> Unit

    init {
        mScrollToItem = {
            scope.launch {
                // Suspends until the animation finishes.
                state.animateScrollToItem(0)
            }
        }
    }

    override fun invoke() {
        mScrollToItem()
    }
}
