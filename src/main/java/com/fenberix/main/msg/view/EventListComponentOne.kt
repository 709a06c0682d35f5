/*
 * Maps every index to the constant 1, so all indices give the same value.
 */
package com.fenberix.main.msg.view

internal object EventListComponentOne: (Int) -> Any {
    override fun invoke(index: Int): Any = 1
}
