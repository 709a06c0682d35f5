/*
 * Immutable navigation entry in which only name and url are required and the rest take defaults.
 */
package com.acme.service

data class SimpleNavItem(
    val name: String,
    val url: String,
    val type: SimpleNavItemType = SimpleNavItemType.COMMON_ARROW,
    val data: String = "",
    val showDot: Boolean = false,
    val version: String = ""
)
