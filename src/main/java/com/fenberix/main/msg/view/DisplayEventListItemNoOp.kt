/*
 * Bean callback that ignores the event bean it receives and does nothing.
 */
package com.fenberix.main.msg.view

import com.fenberix.main.msg.data.EditableEventBean

internal object DisplayEventListItemNoOp : (EditableEventBean) -> Unit {
    override fun invoke(bean: EditableEventBean) {
    }
}
