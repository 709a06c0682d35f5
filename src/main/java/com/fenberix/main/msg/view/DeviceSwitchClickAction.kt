/*
 * Wraps a no-argument callback so that invoking this object simply runs it.
 */
package com.fenberix.main.msg.view

private class DeviceSwitchClickAction(
    private val onClick: () -> Unit
) : () -> Unit {
    override fun invoke() = onClick.invoke()
}
