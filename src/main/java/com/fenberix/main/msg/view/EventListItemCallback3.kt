/*
 * Callback that takes an event bean and ignores it entirely.
 */
package com.fenberix.main.msg.view

import com.fenberix.main.msg.data.EditableEventBean

private object EventListItemCallback3: (EditableEventBean) -> Unit {
    override fun invoke(eventBean: EditableEventBean) {}
}
