/*
 * Maps an index to itself, returned as Any; for example, 3 gives 3.
 */
package com.fenberix.main.msg.view

internal object EventListComponentIndex: (Int) -> Any {
    override fun invoke(index: Int) = index
}
