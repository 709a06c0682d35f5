/*
 * Draws one row per setting item. Each row's switch value is looked up in the shared UI state by
 * its route, and the click callbacks are passed through unchanged.
 */
package com.fenrofen.settings.ui.main

import androidx.compose.runtime.Composable
import com.fenrofen.settings.component.SettingNormalItem
import com.fenrofen.settings.data.SettingItemData

class SettingGroupContent(
    private val items: List<SettingItemData>,
    private val uiState: SettingsMainUiState,
    private val onItemClick: (String) -> Unit,
    private val onSwitchClick: (String, Boolean) -> Unit
) {
    @Composable
    operator fun invoke() {
        items.forEachIndexed { itemIndex, item ->
            val enable = when (item.route) {
                "push" -> uiState.pushEnable
                "led" -> uiState.ledEnable
                "move" -> uiState.humanTrackEnable
                "cloudstorage" -> uiState.basicStorageEnable
                else -> false
            }
            SettingNormalItem(
                icon = item.icon,
                name = item.name,
                showDot = item.route == "system" && uiState.hasNewVersion(),
                onItemClick = onItemClick,
                onSwitchClick = onSwitchClick,
                value = enable,
                type = item.type,
                route = item.route,
                showBottom = itemIndex != items.size - 1
            )
        }
    }
}
