/*
 * Internal home-page state holding a loading flag and a row list; toUiState copies both fields
 * unchanged into the public UI state.
 */
package com.fenberix.main.homepage

import okhttp3.internal.immutableListOf

internal data class HomePageModelState(
    val isLoading: Boolean = false,
    val dataList: List<HomePageListItem> = immutableListOf()
) {
    fun toUiState() : HomePageModelUIState {
        return HomePageModelUIState(
            isLoading = this.isLoading,
            dataList = this.dataList
        )
    }
}
