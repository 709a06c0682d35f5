/*
 * A single shared callback that accepts a Boolean and ignores it entirely.
 */
package com.fenberix.devicesetting.sub1.view.h2

internal object AppPushSettingsPageBoolean3 : (Boolean) -> Unit {
    override fun invoke(value: Boolean) { /* no-op */ }
}
