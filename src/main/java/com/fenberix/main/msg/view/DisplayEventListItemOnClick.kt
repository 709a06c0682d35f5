/*
 * Event bean callback whose body is empty, so invoking it has no effect.
 */
package com.fenberix.main.msg.view

import com.fenberix.main.msg.data.EditableEventBean

internal object DisplayEventListItemOnClick : (EditableEventBean) -> Unit {
    override fun invoke(bean: EditableEventBean) {
    }
}
