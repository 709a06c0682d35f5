/*
 * Produces composable content with a start-time row and an end-time row, each showing its current
 * value; tapping a row reports which one was chosen, then opens the bottom sheet.
 */
package com.fenrofen.settings.ui.alarm

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.fenrofen.settings.component.SettingNormalItem
import com.mhy.lib_fenrofen_ui.R
import kotlinx.coroutines.CoroutineScope

/**
 * onItemClick gets true for start and false for end, and runs before showSheet, so the choice is
 * recorded before the sheet opens.
 */
fun TimeSettingsContent(
    startTime: String,
    endTime: String,
    onItemClick: (isStart: Boolean) -> Unit,
    scope: CoroutineScope,
    sheetState: ModalBottomSheetState
): @Composable () -> Unit = {
    SettingNormalItem(
        name = stringResource(R.string.start_time),
        subValue = startTime,
        showBottom = false,
        onItemClick = {
            onItemClick(true)
            showSheet(scope, sheetState)
        }
    )
    SettingNormalItem(
        name = stringResource(R.string.end_time),
        subValue = endTime,
        showBottom = false,
        onItemClick = {
            onItemClick(false)
            showSheet(scope, sheetState)
        }
    )
}
