/*
 * Groups an ordered list of navigation entries into one section value.
 */
package com.acme.service

data class NavGroupItem(
    val children: List<SimpleNavItem>
)
