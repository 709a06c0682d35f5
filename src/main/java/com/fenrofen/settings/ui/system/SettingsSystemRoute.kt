/*
 * Shows a device's system settings as one screen that swaps between four in-place pages instead of
 * navigating: the info list, the name editor, the group/location picker and the firmware update
 * page. The public entry point turns the view model's state into a SystemBean and hands it down,
 * together with lambdas that forward user actions back to the view model. The private router keeps
 * the current page in local Compose state. List rows report a route string that picks the page,
 * and every sub-page returns to the list by setting that state back. The update page asks for an
 * upgrade check each time it opens.
 */
package com.fenrofen.settings.ui.system

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.fenrofen.settings.component.SettingGroup
import com.fenrofen.settings.component.SettingNormalItem
import com.fenrofen.settings.component.SettingNormalItem2
import com.fenrofen.settings.data.SystemBean
import com.mhy.lib_fenrofen_ui.R
import com.fenberix.common.view.colorPurple
import com.fenberix.core.ext.collectAsStateWithLifecycle
import com.fenberix.core.extension.BackHandler
import com.fenberix.core.extension.getSdp
import com.fenberix.core.extension.getStu
import com.fenberix.core.extension.string
import com.fenberix.core.extension.setUniformShadow
import com.fenberix.core.ui.BackTopBar
import com.fenberix.core.ui.CommonAlertDialog
import com.fenberix.core.ui.CommonSettingsButton
import com.fenberix.core.ui.Toasts
import com.fenberix.core.ui.WrapContent
import com.fenberix.core.ui.clickableWithoutIndication
import com.fenberix.lib.Logger
import com.fenberix.main.mine.view.horizontalPadding
import com.fenrofen.settings.ui.system.DeviceGroupScreen
import com.fenrofen.settings.ui.system.EditDeviceNameScreen

/**
 * These are the page keys for the router. PAGE_NAME, PAGE_LOCATION and PAGE_UPDATE must equal the
 * literal route strings the list rows pass ("name", "location", "update"), or taps on those rows
 * leave the page unchanged.
 */
private const val PAGE_MAIN = "main"
private const val PAGE_NAME = "name"
private const val PAGE_LOCATION = "location"
private const val PAGE_UPDATE = "update"

/**
 * Binds the view model to the stateless router; each callback only forwards to the matching view
 * model method. The view model itself is passed down only so the list page can hand it to
 * WrapContent.
 */
@Composable
fun SettingsSystemRoute(
    viewModel: SettingsSystemViewModel,
    onBack: () -> Unit,
) {
    // The delegated bean is read again for each collected value of uiState, so the router
    // recomposes with the newest snapshot.
    val bean by viewModel.uiState.collectAsStateWithLifecycle()
    SettingsSystemRoute(
        viewModel,
        bean,
        onBack,
        onUpgrade = {
            viewModel.onUpgrade()
        },
        onGroup = { id, name ->
            viewModel.onGroup(id, name)
        },
        onName = {
            viewModel.onName(it)
        },
        onCheckUpgrade = {
            viewModel.onCheckUpgrade()
        },
        checkLoading = {
            viewModel.checkLoading(it)
        }
    )
}

/**
 * Picks which page is shown. The pages sit in one if-chain, so switching pages removes the old one
 * from composition, and its remembered state and effects end with it.
 */
@Composable
private fun SettingsSystemRoute(
    model: SettingsSystemViewModel,
    bean: SystemBean,
    onBack: () -> Unit,
    onUpgrade: () -> Unit,
    onGroup: (String, String) -> Unit,
    onName: (String) -> Unit,
    onCheckUpgrade: () -> Unit,
    checkLoading: (Boolean) -> Unit,
) {
    // The page lives in plain remember state, so it starts again at the list whenever this
    // composable leaves composition and comes back.
    var page by remember { mutableStateOf(PAGE_MAIN) }
    if (page == PAGE_MAIN) {
        SystemMainRoute(
            model,
            bean,
            onBack,
            onSwitchClick = { _, _ ->

            },
            onItemClick = { route ->
                Logger.d("FenrofenSetting", "Route: $route")
                page = when (route) {
                    // Maps a row's route onto a page key. An unknown route falls to else and keeps
                    // the current page: "update" becomes PAGE_UPDATE, while "foo" leaves the page
                    // at "main".
                    PAGE_UPDATE -> PAGE_UPDATE

                    PAGE_NAME -> PAGE_NAME

                    PAGE_LOCATION -> PAGE_LOCATION

                    else -> page
                }
            }
        )
    } else if (page == PAGE_NAME) {
        // On a successful save the new name is first forwarded through onName, then a success
        // toast is shown, then the list returns. Backing out returns without calling onName.
        EditDeviceNameScreen(
            bean.deviceId,
            bean.name,
            saveSuccess = {
                onName(it)
                Toasts.showToast(string(R.string.device_setting_operate_success))
                page = PAGE_MAIN
            },
            back = {
                page = PAGE_MAIN
            }
        )
    } else if (page == PAGE_LOCATION) {
        // Group choices go straight to the view model through onGroup without changing the page;
        // only back returns to the list.
        DeviceGroupScreen(
            bean.deviceId,
            bean.deviceJson,
            back = {
                page = PAGE_MAIN
            },
            callback = onGroup
        )
    } else if (page == PAGE_UPDATE) {
        // Leaving the update page, whether by the top bar, system back or the secondary button,
        // returns to the list and calls checkLoading(true). The list never reads
        // bean.checkLoading, so that call matters only to the update page the next time it opens.
        SystemUpdateRoute(
            bean,
            onBack = {
                page = PAGE_MAIN
                checkLoading(true)
            },
            onCheckUpgrade,
            onUpgrade = onUpgrade,
        )
    }
}

/**
 * Read-only list of device facts in up to three card groups, built from the current bean. The
 * name, location and firmware rows carry a route and report it through onItemClick.
 */
@Composable
private fun SystemMainRoute(
    model: SettingsSystemViewModel,
    bean: SystemBean,
    onBack: () -> Unit,
    onSwitchClick: (String, Boolean) -> Unit,
    onItemClick: (String) -> Unit,
) {
    WrapContent(
        title = {
            BackTopBar(
                titleStr = stringResource(id = R.string.device_setting_device_info),
                onBack = onBack
            )
        },
        viewModel = model
    ) {
        LazyColumn(
            modifier = Modifier
                .padding(bottom = 34.getSdp())
                .fillMaxSize()
        ) {
            item {
                SettingGroup {
                    SettingNormalItem(
                        name = stringResource(id = R.string.device_setting_system_mode),
                        subValue = bean.model,
                    )
                    // Name editing is enabled only when bean.canControl is true; the location row
                    // passes no enable flag.
                    SettingNormalItem2(
                        name = stringResource(id = R.string.device_setting_system_name),
                        subValue = bean.name,
                        route = "name",
                        enable = bean.canControl,
                        onItemClick = onItemClick
                    )
                    // showBottom follows supportBattery because the battery row comes after this
                    // one only in that case; the last row of each group passes showBottom = false.
                    SettingNormalItem2(
                        name = stringResource(id = R.string.device_setting_system_location),
                        subValue = bean.location(),
                        route = "location",
                        showBottom = bean.supportBattery,
                        onItemClick = onItemClick
                    )
                    if (bean.supportBattery) {
                        SettingNormalItem(
                            name = stringResource(R.string.device_setting_system_electricity),
                            subValue = bean.electricity,
                            showBottom = false
                        )
                    }
                }
            }
            // The if has no braces and guards only the item call, so the Wi-Fi card is left out of
            // the list entirely when supportWifi is false.
            if (bean.supportWifi)
                item {
                    SettingGroup {
                        SettingNormalItem(
                            name = stringResource(R.string.device_setting_system_wifi_name),
                            subValue = bean.wifiName,
                        )
                        SettingNormalItem(
                            name = stringResource(R.string.device_setting_system_wifi_strange),
                            subValue = bean.wifiStrength,
                            showBottom = false,
                        )
                    }
                }
            item {
                SettingGroup {
                    SettingNormalItem(
                        name = stringResource(R.string.device_setting_system_sn_number),
                        subValue = bean.snNumber,
                    )
                    // The MAC and MCU rows are dropped when their strings are empty, while the
                    // serial number and IP rows are always listed, even if empty.
                    if (bean.mac.isNotEmpty()) {
                        SettingNormalItem(
                            name = stringResource(R.string.device_setting_system_mac),
                            subValue = bean.mac,
                        )
                    }
                    SettingNormalItem(
                        name = stringResource(R.string.device_setting_system_ip),
                        subValue = bean.ip,
                    )
                    if (bean.mcu.isNotEmpty()) {
                        SettingNormalItem(
                            name = stringResource(R.string.device_setting_system_mcu_version),
                            subValue = bean.mcu,
                        )
                    }
                    // Shows a status word rather than the version: the find_new_version text plus
                    // a dot when hasNewVersion() is true, otherwise the "latest" text. The actual
                    // firmware version goes into tips.
                    SettingNormalItem(
                        name = stringResource(R.string.device_setting_system_firmware_version),
                        subValue = string(
                            if (bean.hasNewVersion()) R.string.find_new_version
                            else R.string.device_setting_system_latest
                        ),
                        route = "update",
                        onItemClick = onItemClick,
                        showDot = bean.hasNewVersion(),
                        tips = bean.firmwareVersion,
                        showBottom = false,
                    )
                }
            }
        }
    }
}

/**
 * Firmware page: shows the current version and a status line, then upgrade buttons, an in-progress
 * bar or nothing, all derived from bean flags. It keeps no state of its own.
 */
@Composable
private fun SystemUpdateRoute(
    bean: SystemBean,
    onBack: () -> Unit,
    onCheckUpgrade: () -> Unit,
    onUpgrade: () -> Unit,
) {
    // Keyed on Unit, the check runs once per entry into composition, that is each time the router
    // switches to this page. It does not run again when new bean values recompose the page.
    LaunchedEffect(key1 = Unit) {
        onCheckUpgrade()
    }
    // Routes system back to the same onBack as the top bar, so both reset the router's page and
    // call checkLoading(true).
    BackHandler(
        onBack = onBack
    )
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        BackTopBar(
            titleStr = stringResource(id = R.string.device_setting_system_firmware_version),
            onBack = onBack
        )
        Spacer(modifier = Modifier.height(34.getSdp()))
        Image(
            painter = painterResource(id = R.drawable.acme_icon),
            contentDescription = null,
            modifier = Modifier
                .size(157.getSdp())
                .clip(RoundedCornerShape(20.getSdp())),
        )
        Text(
            text = stringResource(id = R.string.app_name),
            modifier = Modifier.padding(top = 34.getSdp()),
            style = TextStyle(
                color = Color.Black,
                fontSize = 34.getStu(),
                fontWeight = FontWeight.Bold
            )
        )
        Text(
            text = stringResource(R.string.sm_settings_current_version) + " " + bean.firmwareVersion,
            modifier = Modifier.padding(top = 34.getSdp()),
            style = TextStyle(
                color = Color.Black,
                fontSize = 30.getStu(),
                fontWeight = FontWeight.Normal
            )
        )
        // Status priority: checking beats failed, failed beats a new version, and otherwise the
        // page says "already latest". The new version is cut to the text after its last '-':
        // "fw-2.1.0" shows "2.1.0", a version with no '-' shows whole, and a null upgradeInfo or
        // newVersion gives an empty string.
        Text(
            text = if (bean.checkLoading) string(R.string.sm_settings_ota_check_ing)
            else if (bean.checkError) string(R.string.sm_settings_ota_check_failed)
            else if (bean.hasNewVersion()) string(
                id = R.string.sm_settings_new_version_desc,
                bean.upgradeInfo?.newVersion?.substringAfterLast("-").orEmpty()
            )
            else string(R.string.sm_settings_current_version_already_latest),
            modifier = Modifier.padding(top = 34.getSdp()),
            style = TextStyle(
                color = Color(0xFF999999),
                fontSize = 24.getStu(),
                fontWeight = FontWeight.Normal
            )
        )
        // 升级按钮
        if (!bean.checkError && !bean.checkLoading && !bean.isDeviceUpgrading() && bean.canControl) {
            // Buttons appear only when the check finished without error, the device is not already
            // upgrading, canControl is true and a new version exists; in every other case nothing
            // is shown here.
            if (bean.hasNewVersion()) {
                // Modifier order matters here. Padding comes before height and background, so the
                // 108-unit height and purple fill apply inside the 80/34 padding, and the padding
                // stays unfilled.
                CommonSettingsButton(
                    buttonText = stringResource(id = R.string.sm_ota_page_upgrade_button),
                    modifier = Modifier
                        .padding(horizontal = 80.getSdp(), vertical = 34.getSdp())
                        .fillMaxWidth()
                        .height(108.getSdp())
                        .background(colorPurple, RoundedCornerShape(30.dp)),
                    onClick = onUpgrade
                )
                // The secondary button is a plain Row with a shadow and white fill. clickable
                // comes after the padding, so only the filled area reacts to taps.
                Row(
                    modifier = Modifier
                        .padding(horizontal = 80.getSdp())
                        .height(108.getSdp())
                        .setUniformShadow()
                        .background(Color.White, RoundedCornerShape(18.getSdp()))
                        .clickableWithoutIndication {
                            // Declining the upgrade leaves the page exactly as back does,
                            // including the checkLoading(true) call.
                            onBack()
                        },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(id = R.string.sm_ota_page_upgrade_button2),
                        modifier = Modifier.fillMaxWidth(),
                        textAlign = TextAlign.Center,
                        style = TextStyle(
                            Color.Black, fontSize = 32.getStu(),
                            fontWeight = FontWeight.Bold
                        )
                    )
                }
            }
        }

        // 当前设备升级中
        if (!bean.checkError && !bean.checkLoading && bean.isDeviceUpgrading()) {
            // This row ignores canControl, so any viewer sees an ongoing upgrade. It and the
            // button block exclude each other through isDeviceUpgrading().
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 34.getSdp()),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.sm_ota_page_in_upgrade),
                    modifier = Modifier.padding(horizontal = horizontalPadding),
                    textAlign = TextAlign.Center,
                    style = TextStyle(
                        Color(0xFF9B9DB1),
                        fontSize = 30.getStu(),
                        fontWeight = FontWeight.Normal
                    )
                )
                // Material's progress value expects a 0..1 fraction; otaProgress is passed as is,
                // while the label beside the bar clamps its own value.
                LinearProgressIndicator(
                    progress = bean.otaProgress,
                    modifier = Modifier.sizeIn(maxWidth = 350.getSdp())
                )
                // Turns the fraction into a truncated percent held to 0..100: 0.456 gives 45.6,
                // then "45%"; 1.2 gives "100%"; -0.1 gives "0%".
                Text(
                    text = "${(bean.otaProgress * 100).toInt().coerceAtLeast(0).coerceAtMost(100)}%",
                    modifier = Modifier.padding(horizontal = horizontalPadding),
                    textAlign = TextAlign.Center,
                    style = TextStyle(
                        colorPurple,
                        fontSize = 30.getStu(),
                        fontWeight = FontWeight.Normal
                    )
                )
            }
        }
        // The busy dialog depends only on showLoading and is drawn over whatever state the rest of
        // the page shows.
        if (bean.showLoading) {
            CommonAlertDialog {
                CircularProgressIndicator()
            }
        }

    }
}
