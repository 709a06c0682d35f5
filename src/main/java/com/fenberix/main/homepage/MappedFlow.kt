/*
 * Wraps a flow of HomePageModelState so that collecting it yields HomePageModelUIState values,
 * with MappedFlowCollector converting each element.
 */
package com.fenberix.main.homepage

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MappedFlow(private val thisUnsafeTransform: Flow<HomePageModelState>) :
    Flow<HomePageModelUIState> {
    override suspend fun collect(collector: FlowCollector<HomePageModelUIState>) {
        thisUnsafeTransform.collect(MappedFlowCollector(collector))
    }
}
