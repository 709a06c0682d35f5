/*
 * Converts each received HomePageModelState with toUiState and forwards the result, in order, to
 * the wrapped collector.
 */
package com.fenberix.main.homepage

import kotlinx.coroutines.flow.FlowCollector

internal class MappedFlowCollector(
    private val collector: FlowCollector<HomePageModelUIState>
) : FlowCollector<HomePageModelState> {
    override suspend fun emit(value: HomePageModelState) {
        collector.emit(value.toUiState())
    }
}
