/*
 * Wraps a refresh lambda in a named object that simply calls it.
 */
package com.fenberix.main.msg

internal class RefreshAction(private val refresh: () -> Unit) : () -> Unit {
    override fun invoke() {
        refresh()
    }
}
