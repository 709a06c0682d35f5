/*
 * Bean callback with an empty body, so invoking it has no effect.
 */
package com.fenberix.main.msg.view

import com.fenberix.main.msg.data.EditableEventBean

internal object EventListComponentIgnoreBean: (EditableEventBean) -> Unit {
    override fun invoke(bean: EditableEventBean) {
    }
}
