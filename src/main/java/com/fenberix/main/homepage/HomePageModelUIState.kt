/*
 * Public home-page state: a loading flag and list rows, empty by default.
 */
package com.fenberix.main.homepage

import okhttp3.internal.immutableListOf

data class HomePageModelUIState(
    val isLoading: Boolean = false,
    val dataList: List<HomePageListItem> = immutableListOf(),
)
