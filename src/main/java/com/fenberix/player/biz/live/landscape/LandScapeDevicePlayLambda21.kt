/*
 * Renders the landscape video-quality menu inside a BoxScope. It reads the quality list and the
 * stored menu position and size from shared state, then hands them to ShowResolutionMenus with the
 * current quality. Selection is routed through a remembered VideoQualityMenuSelect built from
 * changeVideoQuality and the popup flag.
 */
package com.fenberix.player.biz.live.landscape

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize
import com.alibaba.fastjson.JSONObject

//横屏下设备播放界面-清晰度菜单
internal class LandScapeDevicePlayLambda21(
    private val currentVideoQuality: JSONObject,
    private val showVideoDefinitionPopup: MutableState<Boolean>,
    private val changeVideoQuality: (JSONObject) -> Unit,
    private val videoQualities: State<List<JSONObject>>,
    private val videoQualityMenuPosition: MutableState<Offset>,
    private val videoQualityMenuSize: MutableState<IntSize>
) {

    @Composable
    fun BoxScope.Content() {
        val modifiers = Modifier.fillMaxHeight()
        // Reading videoQualities.value here subscribes Content to that state, so a new quality
        // list recomposes the menu.
        val menuItems = videoQualities.value.toTypedArray()
        // Keyed on the popup state object and the callback, so the same selector instance survives
        // recomposition until either reference changes.
        val menuSelect = remember(showVideoDefinitionPopup, changeVideoQuality) {
            VideoQualityMenuSelect(
                changeVideoQuality, showVideoDefinitionPopup
            )
        }
        val onGloballyPositioned =
            videoQualityMenuPosition.value
        val onSizeChanged = videoQualityMenuSize.value
        ShowResolutionMenus(
            modifiers,
            menuItems,
            currentVideoQuality,
            menuSelect,
            onGloballyPositioned,
            onSizeChanged
        )
    }
}
