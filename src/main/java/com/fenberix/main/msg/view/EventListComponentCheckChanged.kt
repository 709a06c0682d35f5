/*
 * Bean callback that forwards each bean it receives, unchanged, to the checkChanged function given
 * at construction.
 */
package com.fenberix.main.msg.view

import com.fenberix.main.msg.data.EditableEventBean

internal class EventListComponentCheckChanged(private val checkChanged: (EditableEventBean) -> Unit) : (EditableEventBean) -> Unit {
    override fun invoke(bean: EditableEventBean) {
        checkChanged(bean)
    }
}
