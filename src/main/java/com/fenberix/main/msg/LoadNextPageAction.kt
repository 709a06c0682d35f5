/*
 * Asks the view model to load the next page of events when invoked.
 */
package com.fenberix.main.msg

import com.fenberix.main.msg.data.MsgTabViewModel

internal class LoadNextPageAction(private val viewModel: MsgTabViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.loadNextPage()
    }
}
