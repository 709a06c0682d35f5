/*
 * Click handler that passes the event bean given at construction to the onAction callback each
 * time it is invoked.
 */
package com.fenberix.main.msg.view

import com.fenberix.main.msg.data.EditableEventBean

private class EditableEventActionClick(onAction: (EditableEventBean) -> Unit, editableMsgBean: EditableEventBean) : () -> Unit {
    private val mInvoke: () -> Unit

    init {
        mInvoke = {
            onAction(editableMsgBean)
        }
    }

    override fun invoke() {
        mInvoke()
    }
}
