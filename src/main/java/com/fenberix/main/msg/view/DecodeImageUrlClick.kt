/*
 * Click handler that calls decodeFenroFenImageUrl on the view model for one fixed event bean.
 */
package com.fenberix.main.msg.view

import com.fenberix.main.msg.data.EditableEventBean
import com.fenberix.main.msg.data.MsgTabViewModel

private class DecodeImageUrlClick(viewModel: MsgTabViewModel, editableMsgBean: EditableEventBean) : () -> Unit {
    private val mInvoke: () -> Unit

    init {
        // Captures both constructor arguments, so every later call reuses them.
        mInvoke = {
            viewModel.decodeFenroFenImageUrl(editableMsgBean)
        }
    }

    override fun invoke() {
        mInvoke()
    }
}
