/*
 * Pairs one home-page list row kind with its untyped payload.
 */
package com.fenberix.main.homepage

data class HomePageListItem(val type: HomePageListItemType, val data: Any)
