/*
 * Renders a settings screen for checking and formatting the device SD card, plus the progress and
 * failure dialogs that formatting can open. SDCardManageScreen collects two StateFlows from
 * SettingsViewModel and starts loading once. It then passes plain values and callbacks to
 * SDCardManagePage, which holds no reference to the view model. Formatting runs from the page
 * button, through a local confirm dialog, to beginFormatSDCard. The view model then raises
 * showSuccessDialog or showFailedDialog in sdcardFormatState, and the screen turns that into
 * SDCardProgressDialog or SDCardFormatFailDialog. Both dialogs share the CloseableTitle header,
 * and the previews at the end render each piece with default arguments.
 */
package com.fenberix.devicesetting.sub1.view.h2

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

import com.acme.service.StorageStatus
import com.fenberix.common.view.colorGray
import com.fenberix.common.view.colorMainBg
import com.fenberix.common.view.colorPurple
import com.fenberix.constant.cornerRadius
import com.fenberix.constant.pageHSidePadding
import com.fenberix.core.analytics.Mobclicker
import com.fenberix.core.extension.getSdp
import com.fenberix.core.extension.noIndicatorClickable
import com.fenberix.core.ui.BIG_TITLE_FONT
import com.fenberix.core.ui.BackTopBar
import com.fenberix.core.ui.CommonAlertDialog
import com.fenberix.core.ui.LoadingOrErrorWrapper
import com.fenberix.core.ui.MID_TITLE_FONT
import com.fenberix.core.ui.MobPageMonitor
import com.fenberix.devicesetting.R
import com.fenberix.devicesetting.sub1.vm.SDCardFormat
import com.fenberix.devicesetting.sub1.vm.SettingsModelState
import com.fenberix.devicesetting.sub1.vm.SettingsViewModel

private const val logTag = "appdev->settings->UI"

/**
 * SD卡管理
 */
@Composable
fun SDCardManageScreen(onBack: () -> Unit = {}, viewModel: SettingsViewModel) {
    // mixUIState feeds only the loading/error wrapper of the page, while sdcardFormatState carries
    // capacity, status, progress and the dialog flags. They are collected separately, and a change
    // in either recomposes the whole screen.
    val state by viewModel.mixUIState.collectAsState()
    MobPageMonitor("cm.sdset.0.0")
    // Keyed on Unit, so initSDCardFormat receives onBack only on this screen's first composition.
    // The refresh callback handed to the page calls it again without onBack.
    LaunchedEffect(Unit) {
        viewModel.initSDCardFormat(onBack)
    }
    val cardState by viewModel.sdcardFormatState.collectAsState()
    // The page gets values and lambdas instead of the view model, which is what lets the previews
    // below render it with defaults. doFormat starts formatting directly, because the confirmation
    // step lives inside the page.
    SDCardManagePage(state, cardState, { viewModel.initSDCardFormat() }, onBack, {
        viewModel.beginFormatSDCard()

    })
    // Despite its name, showSuccessDialog shows the progress dialog for the whole run.
    // formatProgress == 100 is what switches it to the success look: 45 shows the in-progress ring
    // at 45%, and 100 shows the green finished state. The two flags are checked independently, so
    // if both are true, both dialogs compose.
    cardState.apply {
        if (showSuccessDialog) {
            // A LaunchedEffect inside the if runs when the branch enters composition. The event is
            // therefore sent once each time the dialog appears, not on every progress
            // recomposition; the failure event below works the same way.
            LaunchedEffect(Unit) {
                Mobclicker.onEvent("cm.sdset.0.resetSuc")
            }
            SDCardProgressDialog(formatProgress == 100, formatProgress, {
                // Closing the progress dialog, mid-run or after success, both clears the dialog
                // flags and asks the view model for the card status again.
                viewModel.dismissDialog()
                viewModel.refreshSDCardStatus()
            })
        }
        if (showFailedDialog) {
            LaunchedEffect(Unit) {
                Mobclicker.onEvent("cm.sdset.0.resetFailed")
            }
            // Closing the failure dialog only clears the flags, with no status request.
            SDCardFormatFailDialog({
                viewModel.dismissDialog()
            }, {
                // Retry formats again with no confirmation and no dismissDialog call, so the
                // failure dialog stays up until the view model changes showFailedDialog.
                viewModel.beginFormatSDCard()
            })
        }
    }
}

/**
 * Stateless page body: a top bar, then, inside LoadingOrErrorWrapper, a white card holding the
 * status text, a capacity ring and the format button. refresh is given to the wrapper for its
 * retry, and doFormat is called only after the user confirms in the local alert dialog.
 */
@Composable
fun SDCardManagePage(
    state: SettingsModelState = SettingsModelState(), sdCardFormat: SDCardFormat,
    refresh: () -> Unit = {},
    onBack: () -> Unit = {},
    doFormat: () -> Unit = {},
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorMainBg),
    ) {
        BackTopBar("SD卡管理", onBack = onBack)

        LoadingOrErrorWrapper(state.isLoading, state.hasError, refresh) {
            val percent = if (sdCardFormat.totalG == 0) 0.0f else {
                sdCardFormat.usageG * 1.0f / sdCardFormat.totalG
            }
            val animatedProgress by animateFloatAsState(
                targetValue = percent,
            )
            Column(
                modifier = Modifier
                    .padding(horizontal = pageHSidePadding)
                    .padding(top = 20.dp)
                    .background(Color.White, RoundedCornerShape(cornerRadius)),
            ) {
                val strokeWidth = 10.dp
                val diameter = getSdp(150)
                // The box height is fixed at getSdp(84) even when it shows no text, so the ring
                // below keeps the same position whatever the card status.
                Box(
                    modifier = Modifier
                        .height(getSdp(84))
                        .fillMaxWidth(),
                ) {
                    if (sdCardFormat.sdcardStatus == StorageStatus.UN_FORMAT || sdCardFormat.sdcardStatus == StorageStatus.UN_PLUG) {
                        // Only two statuses reach this branch. UN_PLUG picks the unplug
                        // description, and UN_FORMAT, the other case, picks the format
                        // description.
                        val desc =
                            if (sdCardFormat.sdcardStatus == StorageStatus.UN_PLUG) R.string.sm_settings_sdcard_unplug_desc else R.string.sm_settings_sdcard_format_desc
                        Text(
                            stringResource(desc),
                            modifier = Modifier
                                .padding(top = getSdp(9))
                                .align(Alignment.Center),
                            color = colorGray,
                            fontSize = BIG_TITLE_FONT,
                        )
                    }
                }
                // Start and end padding of diameter on a full-width box make the ring as wide as
                // the card minus twice getSdp(150). aspectRatio(1f) on the indicator then makes it
                // square, so the ring scales with screen width instead of having a fixed size.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = diameter, end = diameter),
                ) {
                    // progress = 1.0f draws a closed purple circle that acts as a frame, not as a
                    // usage gauge; the image and the capacity label are centered on top of it.
                    CircularProgressIndicator(
                        progress = 1.0f,
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(1f),
                        color = colorPurple,
                        strokeWidth = strokeWidth,
                    )
                    Image(
                        painter = painterResource(R.drawable.sm_settings_sdcard_gray),
                        contentDescription = "",
                        modifier = Modifier
                            .width(getSdp(190))
                            .height(getSdp(190))
                            .align(Alignment.Center),
                    )
                    Column(
                        modifier = Modifier.align(Alignment.Center),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // Capacity is shown as the number with a G suffix, so totalG 64 renders as
                        // "64G" and a card reporting 0 renders as "0G".
                        Text(
                            sdCardFormat.totalG.toString() + "G",
                            modifier = Modifier
                                .padding(top = getSdp(9)),
                            color = colorGray,
                            fontSize = MID_TITLE_FONT,
                        )
                    }
                }
                Spacer(modifier = Modifier.height(getSdp(59)))
                // Confirmation visibility is remembered local UI state, not view-model state. It
                // survives recomposition but is lost if this content leaves composition.
                val showConfirmDialog = remember { mutableStateOf(false) }
                // The button appears only once the view model has set init, and never for UN_PLUG
                // or UNKNOWN. An unformatted card (UN_FORMAT) therefore still gets the button.
                if (sdCardFormat.init && sdCardFormat.sdcardStatus != StorageStatus.UN_PLUG && sdCardFormat.sdcardStatus != StorageStatus.UNKNOWN) {
                    /**
                     * 格式化 按钮
                     */
                    Button(
                        onClick = {
                            showConfirmDialog.value = true
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(getSdp(96))
                            .padding(start = diameter, end = diameter)
                            .background(
                                colorPurple,
                                RoundedCornerShape(30.dp),
                            ),
                        enabled = true,
                        shape = RoundedCornerShape(CornerSize(getSdp(15))),
                        colors = ButtonDefaults.buttonColors(
                            backgroundColor = colorPurple,
                            contentColor = Color.White,
                        ),
                    ) {
                        Text(
                            text = "格式化",
                            fontSize = BIG_TITLE_FONT,
                        )
                    }
                }
                // Confirm hides the alert before calling doFormat, so it does not stay on top of
                // the progress dialog the screen opens next; cancel only hides it.
                if (showConfirmDialog.value) {
                    CommonAlertDialog(
                        title = stringResource(com.fenberix.main.R.string.sm_tf_format_confirm_desc),
                        cancel = {
                            showConfirmDialog.value = false
                        },
                        confirm = {
                            showConfirmDialog.value = false
                            doFormat()
                        },
                    )
                }
                Spacer(modifier = Modifier.height(getSdp(128)))
            }
        }

    }
}

/**
 * Progress and success dialog, where success only selects the visuals and progress is a percentage
 * meant for 0..100. The Dialog's onDismissRequest is empty, so back presses and outside taps are
 * ignored and the close icon in CloseableTitle is the only way to close it.
 */
@Composable
fun SDCardProgressDialog(
    success: Boolean = false, progress: Int = 0,
    onDismissRequest: () -> Unit = {},
) {
    Dialog(onDismissRequest = {}) {
        Column(
            modifier = Modifier
                .size(getSdp(622), getSdp(582))
                .background(Color.White, shape = RoundedCornerShape(cornerRadius)),
        ) {
            CloseableTitle(onDismissRequest)
            Box(modifier = Modifier.fillMaxSize()) {
                Column(
                    modifier = Modifier.align(Alignment.Center),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // Three layers share one getSdp(175) square: the card image (green on success,
                    // purple otherwise), a thin gray full circle as the track, and a green arc
                    // drawn last on top.
                    Box(
                        modifier = Modifier.size(getSdp(175)),
                        contentAlignment = Alignment.Center,
                    ) {
                        Image(
                            painter = painterResource(if (success) R.drawable.sm_settings_sdcard_green else R.drawable.sm_settings_sdcard_purple),
                            contentDescription = "",
                            modifier = Modifier.size(getSdp(148)),
                        )
                        val strokeWidth = 2.dp
                        CircularProgressIndicator(
                            progress = 1.0f,
                            modifier = Modifier
                                .fillMaxWidth()
                                .aspectRatio(1f),
                            color = colorGray,
                            strokeWidth = strokeWidth,
                        )
                        if (!success) {
                            // The arc is progress divided by 100, so 45 becomes 0.45. On success
                            // the else branch draws a full circle whatever progress holds.
                            CircularProgressIndicator(
                                progress = progress / 100.0f, // 进度条进度，范围在0.0到1.0之间
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .aspectRatio(1f),
                                color = Color.Green,
                                strokeWidth = strokeWidth,
                            )
                        } else {
                            CircularProgressIndicator(
                                progress = 1.0f, // 进度条进度，范围在0.0到1.0之间
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .aspectRatio(1f),
                                color = Color.Green,
                                strokeWidth = strokeWidth,
                            )
                        }
                    }
                    // Clamping applies only to the number in the text: -5 displays as 0% and 130
                    // as 100%. The arc above uses the unclamped value.
                    val realProgress = progress.coerceAtLeast(0).coerceAtMost(100)
                    // The + binds only to the else branch. On success the text is the success
                    // string alone; during a run it is the in-progress string followed directly by
                    // the percentage, such as the string then "45%".
                    Text(if(success) stringResource(R.string.sm_settings_sdcard_format_success) else stringResource(R.string.sm_settings_sdcard_format_doing) +
                            "$realProgress%",
                        modifier = Modifier.padding(top = getSdp(9)),
                        color = colorGray,
                        fontSize = MID_TITLE_FONT,
                    )
                }
            }
        }
    }
}

/**
 * Failure dialog with a retry button and support contact details. Unlike the progress dialog, a
 * back press or outside tap calls onDismissRequest, the same as the close icon. doFormat is
 * attached straight to the button with no confirmation, and the dialog never hides itself; the
 * caller's flags decide when it goes.
 */
@Composable
fun SDCardFormatFailDialog(
    onDismissRequest: () -> Unit = {},
    doFormat: () -> Unit = {},
) {
    val diameter = getSdp(150)
    Dialog(onDismissRequest = {
        onDismissRequest()
    }) {
        Column(
            modifier = Modifier
                .width(getSdp(622))
                .wrapContentHeight()
                .background(Color.White, shape = RoundedCornerShape(cornerRadius)),
        ) {
            CloseableTitle(onDismissRequest)
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Spacer(
                    modifier = Modifier
                        .height(getSdp(86)),
                )

                Box(
                    modifier = Modifier
                        .size(getSdp(175)),
                    contentAlignment = Alignment.Center,
                ) {
                    Image(
                        painter = painterResource(R.drawable.sm_settings_sdcard_red),
                        contentDescription = "",
                        modifier = Modifier.size(getSdp(148)),
                    )
                    // The gray and red circles are both full and use the same stroke, so the red
                    // one fully covers the gray track. The pair keeps the same layering as the
                    // progress dialog.
                    CircularProgressIndicator(
                        progress = 1.0f,
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(1f),
                        color = colorGray,
                        strokeWidth = 2.dp,
                    )
                    CircularProgressIndicator(
                        progress = 1.0f,
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(1f),
                        color = Color.Red,
                        strokeWidth = 2.dp,
                    )
                }
                Text(
                    stringResource(R.string.sm_settings_sdcard_format_failed),
                    modifier = Modifier.padding(top = getSdp(9)),
                    color = colorGray,
                    fontSize = MID_TITLE_FONT,
                )
                Spacer(
                    modifier = Modifier
                        .height(getSdp(59)),
                )

                /**
                 * 格式化 按钮
                 */
                Button(
                    onClick = doFormat,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(getSdp(96))
                        .padding(start = diameter, end = diameter)
                        .background(
                            colorPurple,
                            RoundedCornerShape(30.dp),
                        ),
                    shape = RoundedCornerShape(CornerSize(getSdp(15))),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = colorPurple,
                        contentColor = Color.White,
                        disabledBackgroundColor = colorPurple,
                        disabledContentColor = Color.White,
                    ),
                ) {
                    Text(
                        text = "格式化",
                        fontSize = BIG_TITLE_FONT,
                    )
                }

                Spacer(
                    modifier = Modifier
                        .height(getSdp(48)),
                )
                // Each Spacer has weight(1f), so the two lines split the width left over after the
                // text equally. Background is applied after padding, so each line is drawn inset,
                // leaving getSdp(51) at the dialog edge and getSdp(23) beside the text.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    val dividerHeight = 0.5.dp
                    Spacer(
                        modifier = Modifier
                            .height(dividerHeight)
                            .padding(start = getSdp(51), end = getSdp(23))
                            .background(Color.LightGray)
                            .weight(1f),
                    )
                    Text(
                        stringResource(R.string.sm_settings_sdcard_contact_us),
                        modifier = Modifier.padding(top = getSdp(9)),
                        color = Color.Black,
                        fontSize = MID_TITLE_FONT,
                        fontWeight = FontWeight.Bold,
                    )
                    Spacer(
                        modifier = Modifier
                            .height(dividerHeight)
                            .padding(start = getSdp(23), end = getSdp(51))
                            .background(Color.LightGray)
                            .weight(1f),
                    )
                }
                Spacer(
                    modifier = Modifier
                        .height(getSdp(48)),
                )
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = getSdp(30)),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The context is read here during composition, because a composition local
                    // cannot be read inside the non-composable click lambda.
                    val context = LocalContext.current
                    // Tapping anywhere in this row opens the dialer with the support number filled
                    // in. ACTION_DIAL does not place the call itself, so no call permission is
                    // needed.
                    Row(
                        modifier = Modifier.noIndicatorClickable(onClick = {
                            val intent = Intent(Intent.ACTION_DIAL).apply {
                                // Inside the click, outside composition, the number comes from
                                // context.getString instead of stringResource. It is the same
                                // resource the row displays, so the dialed number matches the
                                // shown one.
                                val stringRef = context.getString(R.string.sm_support_phone)
                                data = Uri.parse(
                                    "tel:$stringRef",
                                )
                            }
                            try {
                                context.startActivity(intent)
                            } catch (e: ActivityNotFoundException) {
                                // No dialer is available on this device; the number stays visible on screen.
                            }
                        }),
                        verticalAlignment = Alignment.Top,
                    ) {
                        Text(
                            stringResource(R.string.sm_settings_sdcard_contact_phone_desc1),
                            modifier = Modifier.padding(top = getSdp(9)),
                            color = colorGray,
                            fontSize = MID_TITLE_FONT,
                        )
                        Text(
                            stringResource(R.string.sm_support_phone),
                            modifier = Modifier.padding(top = getSdp(9)),
                            color = Color(0xFF5F2AD1),
                            fontSize = MID_TITLE_FONT,
                        )
                        Text(
                            stringResource(R.string.sm_settings_sdcard_contact_phone_desc3),
                            modifier = Modifier.padding(top = getSdp(9)),
                            color = colorGray,
                            fontSize = MID_TITLE_FONT,
                        )
                    }
                    // The "2、" prefix of this item is added in code and joined to a string
                    // resource.
                    Text(
                        "2、" + stringResource(R.string.wifi_bind_focus_gongzhonghao),
                        modifier = Modifier.padding(top = getSdp(9)),
                        color = colorGray,
                        fontSize = MID_TITLE_FONT,
                    )
                    // The row exists only to center the fixed getSdp(136) square image; its top
                    // padding of getSdp(50) separates the image from the text above.
                    Row(
                        Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Top,
                    ) {
                        val imgModifier = Modifier
                            .padding(top = getSdp(50))
                            .width(getSdp(136))
                            .height(getSdp(136))
                        Image(
                            painter = painterResource(id = com.acme.string.R.drawable.cinmoore_gongzhonghao),
                            contentDescription = null,
                            modifier = imgModifier, // 设置图片的大小
                        )
                    }
                    Spacer(
                        modifier = Modifier
                            .height(getSdp(40)),
                    )
                }
            }
        }
    }
}

/**
 * Header shared by both dialogs: a bold format title at the start and a close icon at the end. The
 * weighted Spacer takes all free width, so Arrangement.End has no visible effect and the icon
 * stays at the end whatever the title length. The icon's click calls onDismissRequest, which is
 * the only way to close the progress dialog.
 */
@Composable
private fun CloseableTitle(onDismissRequest: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = pageLRPadding, end = pageLRPadding),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            stringResource(R.string.sm_settings_sdcard_format),
            modifier = Modifier.padding(start = getSdp(30)),
            color = Color.Black,
            fontSize = MID_TITLE_FONT,
            fontWeight = FontWeight.Bold,
        )
        Spacer(modifier = Modifier.weight(1f))
        Icon(
            Icons.Filled.Close, "",
            modifier = Modifier.clickable {
                onDismissRequest()
            },
        )
    }
}

/**
 * Uses UN_PLUG status with a default SettingsModelState. It shows the unplug description and no
 * format button, since that status hides the button.
 */
@Preview
@Composable
fun PreviewSDCardManagePage() {
    Column {
        SDCardManagePage(
            sdCardFormat = SDCardFormat(StorageStatus.UN_PLUG),
        )
    }
}

/**
 * Uses default arguments, progress 0 and not successful: the purple image, an empty green arc and
 * the in-progress text with 0%.
 */
@Preview
@Composable
fun PreviewSDCardManageDialog1() {
    Column {
        SDCardProgressDialog()
    }
}

/**
 * With success = true: the green image, a full arc and the success text with no percentage.
 */
@Preview
@Composable
fun PreviewSDCardManageDialog2() {
    Column {
        SDCardProgressDialog(success = true)
    }
}
/**
 * Shows the failure dialog with no-op callbacks, so its close icon and format button do nothing
 * here.
 */
@Preview
@Composable
fun PreviewSDCardManageDialog3() {
    Column {
        SDCardFormatFailDialog()
    }
}
