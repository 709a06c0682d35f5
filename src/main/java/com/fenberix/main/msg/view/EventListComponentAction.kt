/*
 * Bean callback that ignores its argument and always passes the bean given at construction to
 * onAction.
 */
package com.fenberix.main.msg.view

import com.fenberix.main.msg.data.EditableEventBean

internal class EventListComponentAction(private val onAction: (EditableEventBean) -> Unit, private val editableMsgBean: EditableEventBean) : (EditableEventBean) -> Unit{
    override fun invoke(bean: EditableEventBean) {
        onAction(editableMsgBean)
    }
}
