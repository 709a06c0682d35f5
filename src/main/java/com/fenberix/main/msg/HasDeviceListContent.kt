/*
 * Composable body that shows the event list area according to the current EventUIState. When the
 * change flags show nothing changed and the composer is skipping, it keeps the previous output.
 * Otherwise it picks a branch: HasEvent renders EventListComponent with handler objects that
 * forward list actions to the view model, NoEvent renders a retryable network error or an
 * empty-list indicator, and any other state renders nothing. Each branch sits in its own
 * replaceable group with a fixed key, and every start call must be matched by an end call.
 */
package com.fenberix.main.msg

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.fenberix.core.ui.CommonError
import com.fenberix.main.msg.data.EmptyType
import com.fenberix.main.msg.data.ErrorMessage
import com.fenberix.main.msg.data.EventUIState
import com.fenberix.main.msg.data.MsgTabViewModel
import com.fenberix.main.msg.view.EventListComponent

import kotlinx.coroutines.CoroutineScope

private class HasDeviceListContent(
    private val uiState: EventUIState,
    private val onRefresh: () -> Unit,
    private val dirty: Int,
    private val viewModel: MsgTabViewModel,
    private val scope: CoroutineScope,
    private val sheetState: ModalBottomSheetState
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // The changed flags masked with 11 must equal 2 and composer.skipping must be true for the
        // previous result to stand, so the group is skipped.
        if (changed and 11 == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1623131608,
                    changed,
                    -1,
                    "com.fenberix.main.msg.HasDevice.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (EventListPage.kt:308)"
                )
            }
            when (uiState) {
                is EventUIState.HasEvent -> {
                    composer.startReplaceableGroup(-999535823)
                    EventListComponent(
                        eventUIState = uiState,
                        playActHandler = JumpToPlayActHandler(viewModel),
                        bottomSheetHandler = ShowBottomSheetHandler(viewModel, scope, sheetState),
                        loadMore = LoadNextPageAction(viewModel),
                        selectCallBack = ToggleItemSelectHandler(viewModel),
                        composer = composer
                    )
                    composer.endReplaceableGroup()
                }

                is EventUIState.NoEvent -> {
                    composer.startReplaceableGroup(-999534773)
                    // Only the first error is checked; an empty list gives null, which is not
                    // NET_ERROR, so NoMsgIndicator is shown.
                    val errorMessage: ErrorMessage? = uiState.errorMessages.firstOrNull()
                    if (errorMessage?.type == EmptyType.NET_ERROR) {
                        composer.startReplaceableGroup(-999534547)
                        // keep the retry action across recompositions while onRefresh is unchanged
                        composer.startReplaceableGroup(1157296644)
                        sourceInformation(composer, "C(remember)P(1):Composables.kt#9igjgp")
                        val refreshChanged = composer.changed(onRefresh)
                        var retry = composer.rememberedValue()
                        if (refreshChanged || retry === Composer.Empty) {
                            retry = RefreshAction(onRefresh)
                            composer.updateRememberedValue(retry)
                        }
                        composer.endReplaceableGroup()
                        @Suppress("UNCHECKED_CAST")
                        CommonError(onRefresh = retry as () -> Unit, composer = composer)
                        composer.endReplaceableGroup()
                    } else {
                        composer.startReplaceableGroup(-999534374)
                        // The expression dirty shr 9 and 14 moves bits 10 to 12 of dirty down to
                        // bits 1 to 3; for a dirty value of 1024 it passes 2.
                        NoMsgIndicator(onRefresh, composer, dirty shr 9 and 14)
                        composer.endReplaceableGroup()
                    }
                    composer.endReplaceableGroup()
                }

                else -> {
                    // An empty group keeps the group structure consistent for states that have no
                    // content.
                    composer.startReplaceableGroup(-999534137)
                    composer.endReplaceableGroup()
                }
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
