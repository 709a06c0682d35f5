/*
 * Wraps one group of setting rows in a SettingGroup container for a lazy list item.
 */
package com.fenrofen.settings.ui.main

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.fenrofen.settings.component.SettingGroup
import com.fenrofen.settings.data.SettingItemData

class LazyItemContent(
    private val items: List<SettingItemData>,
    private val uiState: SettingsMainUiState,
    private val onItemClick: (String) -> Unit,
    private val onSwitchClick: (String, Boolean) -> Unit
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        SettingGroup {
            // Builds a SettingGroupContent with the same items, state and callbacks, then calls
            // its invoke at once to draw the rows.
            SettingGroupContent(items, uiState, onItemClick, onSwitchClick)()
        }
    }
}
