/*
 * Renders the image settings screen as three pages that swap inside one composable, driven by a
 * remembered page number instead of a navigation stack. The public overload collects the view
 * model's state and forwards user actions to it, passing `operate` along with the day/night and
 * flip actions. The main page shows a flip switch, an anti-flicker entry and a day/night card,
 * each only when the state reports support. The anti-flicker and day/night sub-pages handle back
 * themselves and return to the main page. Day/night labels come from the local tables, picked by
 * `supportDnm` minus one and then by the `dnm` index.
 */
package com.fenrofen.settings.ui.image

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.fenrofen.settings.component.SettingGroup
import com.fenrofen.settings.component.SettingItemSelect
import com.fenrofen.settings.component.SettingNormalItem
import com.fenrofen.settings.data.SettingsImageData
import com.fenrofen.settings.operate
import com.mhy.lib_fenrofen_ui.R
import com.fenberix.core.ext.collectAsStateWithLifecycle
import com.fenberix.core.extension.BackHandler
import com.fenberix.core.extension.getSdp
import com.fenberix.core.ui.BackTopBar

private const val PAGE_IMAGE_MAIN = 0

private const val PAGE_IMAGE_FLASH = 1

private const val PAGE_IMAGE_DNM = 2

@Composable
fun SettingsImageRoute(
    viewModel: SettingsImageViewModel, onBack: () -> Unit
) {
    // The collected state recomposes this route whenever the view model emits, while the lifecycle
    // is active.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    SettingsImageRoute(
        uiState.imageData, onBack, onToggleDnm = { dnm ->
            viewModel.onToggleDnmMode(dnm, operate)
        }, onSwitchFlp = { isOpen ->
            viewModel.onSwitchFlp(isOpen, operate)
        }, onFlashClick = {
            viewModel.onFlashChange(it)
        })
}

@Composable
private fun SettingsImageRoute(
    uiState: SettingsImageData,
    onBack: () -> Unit,
    onToggleDnm: (Int) -> Unit,
    onSwitchFlp: (Boolean) -> Unit,
    onFlashClick: (Int) -> Unit
) {

    // Plain `remember` keeps the page across recompositions but not across a configuration change,
    // so the screen then reopens on the main page.
    val page = remember { mutableStateOf(PAGE_IMAGE_MAIN) }

    when (page.value) {
        // Only the "dnm" and "flash" routes switch pages; any other route, such as "flp", leaves
        // the page unchanged.
        PAGE_IMAGE_MAIN -> ImageMainRoute(onBack, uiState, onItemClick = { route ->
            if (route == "dnm") {
                page.value = PAGE_IMAGE_DNM
            } else if (route == "flash") {
                page.value = PAGE_IMAGE_FLASH
            }
        }, onSwitchFlp)

        // The sub-pages get a back action that returns to the main page rather than the caller's
        // `onBack`.
        PAGE_IMAGE_FLASH -> ImageFlashRoute(uiState, onBack = {
            page.value = PAGE_IMAGE_MAIN
        }, onFlashClick)

        PAGE_IMAGE_DNM -> ImageDnmRoute(uiState, onBack = {
            page.value = PAGE_IMAGE_MAIN
        }, onToggleDnm)

    }
}

@Composable
fun ImageDnmRoute(
    uiState: SettingsImageData,
    onBack: () -> Unit,
    onToggleDnm: (Int) -> Unit,
) {
    // Intercepts system back so it behaves like the top bar's back arrow and returns to the main
    // page.
    BackHandler {
        onBack()
    }
    Column(
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {
        // Expects `supportDnm` to be 1 or 2, selecting the first or second row of the label
        // tables.
        BackTopBar(DNM_NAME[uiState.supportDnm - 1], onBack = onBack)
        Spacer(modifier = Modifier.height(34.getSdp()))
        SettingGroup {
            val modeList = DNM_MODE[uiState.supportDnm - 1]
            // Sub-labels line up with the mode labels by position, so `subList[i]` describes
            // `modeList[i]`.
            val subList = DNM_MODE_SUB[uiState.supportDnm - 1]
            // Selection is positional: item `i` is checked when it equals `dnm`, and the click
            // reports `i`. Only the last item gets 34 sdp of extra spacing.
            modeList.forEachIndexed { i, s ->
                SettingItemSelect(
                    s,
                    subList[i],
                    i == uiState.dnm,
                    i,
                    if (i == modeList.size - 1) 34.getSdp() else 0.0.dp,
                    onToggleDnm
                )
            }

        }


    }
}

@Composable
private fun ImageMainRoute(
    onBack: () -> Unit,
    uiState: SettingsImageData,
    onItemClick: (String) -> Unit,
    onSwitchFlp: (Boolean) -> Unit
) {
    Column(
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {
        BackTopBar(
            stringResource(id = R.string.device_setting_image), onBack = onBack
        )
        Spacer(modifier = Modifier.height(34.getSdp()))
        // The group is skipped entirely when neither the flip nor the anti-flicker row would
        // appear.
        if (uiState.supportFlashing.isNotEmpty() || uiState.supportFlp) {
            SettingGroup {
                if (uiState.supportFlp) {
                    // `showBottom` is set only when the anti-flicker row follows this one.
                    SettingNormalItem(
                        onItemClick = onItemClick,
                        onSwitchClick = { _, isOpen -> onSwitchFlp(isOpen) },
                        value = uiState.flp,
                        type = 0,
                        route = "flp",
                        name = stringResource(id = R.string.device_setting_image_picture_is_flipped),
                        showBottom = uiState.supportFlashing.isNotEmpty()
                    )
                }
                if (uiState.supportFlashing.isNotEmpty()) {
                    SettingNormalItem(
                        name = stringResource(id = R.string.device_setting_image_anti_flicker_setting),
                        onItemClick = onItemClick,
                        route = "flash",
                        showBottom = false
                    )
                }
            }
        }
        Spacer(modifier = Modifier.height(34.getSdp()))
        // A `supportDnm` of 0 hides the day/night card.
        if (uiState.supportDnm > 0) {
            Box(
                Modifier
                    .padding(start = 30.getSdp(), end = 30.getSdp())
                    .clip(RoundedCornerShape(20.getSdp()))
                    .background(Color.White), contentAlignment = Alignment.TopStart
            ) {
                var desc = DNM_MODE[uiState.supportDnm - 1][uiState.dnm]
                val title = DNM_NAME[uiState.supportDnm - 1]
                // Long mode labels are cut to their short prefix
                if (desc.length > 4) {
                    // With the first table and `dnm` 1, "白天模式：彩色图像" is longer than 4 characters
                    // and becomes "白天". Second-table labels are exactly 4 characters, so they stay
                    // whole.
                    desc = desc.substring(0, 2)
                }
                SettingNormalItem(
                    name = title,
                    subValue = desc,
                    route = "dnm",
                    showBottom = false,
                    onItemClick = onItemClick
                )
            }
        }

    }
}

@Composable
private fun ImageFlashRoute(
    uiState: SettingsImageData,
    onBack: () -> Unit,
    onFlashClick: (Int) -> Unit
) {
    BackHandler {
        onBack()
    }
    Column(
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {
        BackTopBar(
            stringResource(id = R.string.device_setting_image_anti_flicker_setting),
            onBack = onBack
        )
        Spacer(modifier = Modifier.height(34.getSdp()))
        SettingGroup {
            // Each flicker option carries its own `index`, and both selection and the click use
            // that value, not the list position. Only the spacing uses position `i`.
            val modeList = uiState.supportFlashing
            modeList.forEachIndexed { i, s ->
                SettingItemSelect(
                    s.name,
                    "",
                    s.index == uiState.currentFlashing,
                    s.index,
                    if (i == modeList.size - 1) 34.getSdp() else 0.0.dp,
                    onFlashClick
                )
            }
        }
    }
}

/**
 * Outer rows are indexed by `supportDnm` minus one; both tables here hold two rows.
 */
private val DNM_NAME = mutableListOf("夜视模式", "全彩模式")

private val DNM_MODE = mutableListOf(
    mutableListOf(
        "自动：自动切换白天/黑夜模式", "白天模式：彩色图像", "夜间模式：黑白图像"
    ), mutableListOf("智能夜视", "全彩夜视", "黑白夜视")
)

/**
 * Parallel to `DNM_MODE`: same two rows, and three entries per row in the same order.
 */
private val DNM_MODE_SUB = mutableListOf(
    mutableListOf(
        "自动-表示设备根据环境光照自动切换图像模式。",
        "白天模式-表示设备强制彩色图像，不适合夜间无光照环境使用。",
        "夜间模式-表示设备强制黑白图像，不适合白天有照明环境使用。"
    ), mutableListOf(
        "智能夜视-表示夜晚默认黑白图像，检测到物体移动或检测到人时自动切成彩色图像",
        "全彩夜视-表示夜晚自动开启暖光灯呈现彩色图像。",
        "黑白夜视-表示默认黑白图像，不会开启暖光灯。"
    )
)
