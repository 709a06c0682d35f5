/*
 * Holds one settings entry: icon resource, label, route, toggle value, visibility and type.
 */
package com.fenrofen.settings.data

data class SettingItemData(
    val icon: Int = -1,
    val name: String,
    val route: String = "",
    val value: Boolean = false,
    val isSupport: Boolean = true,
    val type: Int = 1
)
