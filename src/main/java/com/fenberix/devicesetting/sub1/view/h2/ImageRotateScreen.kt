/*
 * Shows a settings screen where the user previews and saves a rotation for a picture loaded
 * through SettingsViewModel. ImageRotateScreen loads the saved rotation and the picture URL once.
 * It then passes the collected state to ImageRotatePage, which only reads its parameters and keeps
 * its own pending rotation plus a separate preview angle. The rotate icon flips both by 180
 * degrees. The settings button sends the pending value through onRotatePreChange and sets a local
 * flag; the confirm dialog appears only when that flag and the state's showRotateConfirm are both
 * true, and confirm sends the value through onRotateChange.
 */
package com.fenberix.devicesetting.sub1.view.h2

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.fenberix.common.view.colorGray
import com.fenberix.common.view.colorMainBg
import com.fenberix.constant.cornerRadius
import com.fenberix.constant.pageHSidePadding
import com.fenberix.core.extension.getSdp
import com.fenberix.core.ui.BackTopBar
import com.fenberix.core.ui.CommonAlertDialog
import com.fenberix.core.ui.CommonSettingsButton
import com.fenberix.devicesetting.R
import com.fenberix.devicesetting.sub1.vm.SettingsModelState
import com.fenberix.devicesetting.sub1.vm.SettingsViewModel
import com.fenberix.lib.Logger

/**
 * Prefix put in front of each Logger message written from this screen.
 */
private val logTag = "andymao->settings->UI"

@Composable
fun ImageRotateScreen(
    onBack: () -> Unit = {},
    viewModel: SettingsViewModel,
) {
    // Collected as Compose state, so each new mixUIState emission recomposes the page with fresh
    // rotate, picUrl and showRotateConfirm values.
    val uiState = viewModel.mixUIState.collectAsState()

    // Keyed on Unit, so the saved rotation and picture URL are requested once when the screen
    // enters composition, not on every recomposition.
    LaunchedEffect(Unit) {
        viewModel.getRotate()
        viewModel.getPicUrl()
    }

    // rotate comes from the same state snapshot as uiState; the page uses it only to seed its
    // pending rotation.
    ImageRotatePage(
        onBack = onBack,
        rotate = uiState.value.rotate,
        onRotateChange = { rotate -> viewModel.changeRotate(rotate) },
        onRotatePreChange = { rotate -> viewModel.preChangeRotate(rotate) },
        uiState = uiState.value)
}

/**
 * Holds no view model of its own, so the preview can render it with defaults; every change leaves
 * through the two rotate callbacks.
 */
@Composable
fun ImageRotatePage(
    onBack: () -> Unit = {},
    rotate: Int = 0,
    onRotateChange: (Int) -> Unit = {},
    onRotatePreChange: (Int) -> Unit = {},
    uiState: SettingsModelState = SettingsModelState(),
) {

    Column(modifier = Modifier
        .fillMaxWidth()
        .background(colorMainBg)) {
        BackTopBar(titleStr = stringResource(R.string.sm_settings_image_rotate), onBack = onBack)
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = pageHSidePadding)
                .padding(top = 20.dp)
        ) {
            // Pending rotation being chosen, reseeded whenever the caller's rotate changes, e.g. a
            // saved 90 gives 90f and discards any unsaved flip.
            var rememberRotate = remember(rotate) { mutableStateOf(rotate.toFloat()) }

            // Angle applied to the preview image; not keyed, so it keeps its 0f or 180f across
            // changes to rotate and starts at 0f whatever the saved rotation is.
            var rememberRotate2 = remember { mutableStateOf(0f) }

            Column(
                modifier = Modifier
                    .padding(top = getSdp(16))
                    .background(Color.White, shape = RoundedCornerShape(getSdp(15))),
                horizontalAlignment = Alignment.CenterHorizontally) {

                Box(
                    modifier = Modifier
                        .padding(getSdp(16))
                        .clip(RoundedCornerShape(cornerRadius))
                        .border(getSdp(1),
                                Color.LightGray, RoundedCornerShape(cornerRadius)),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The Box clips the preview to rounded corners, and the picture is cropped to
                    // fill the 16:9 frame before the preview angle is applied.
                    AsyncImage(model = uiState.picUrl, contentDescription = "",
                               modifier = Modifier
                                   .aspectRatio(16f / 9f)  // 设置为16:9比例
                                   .rotate(rememberRotate2.value),  // 旋转180度
                               onState = { },
                               contentScale = ContentScale.Crop)
                }

                Text(stringResource(R.string.sm_settings_image_rotate_desc), color = colorGray)

                Spacer(modifier = Modifier.height(getSdp(81)))

                // Remembered against the two state holders rather than their values, so the same
                // lambda is reused and reads the current values at click time.
                val onIconClick = remember(rememberRotate, rememberRotate2) {
                    {
                        // Adds a half turn modulo 360: 0 becomes 180, 180 becomes 0, and a saved
                        // 90 becomes 270, so a value that is not a multiple of 180 keeps its
                        // offset.
                        rememberRotate.value = (rememberRotate.value + 180) % 360
                        // Toggles only between 0f and 180f; it flips in step with rememberRotate
                        // but does not follow its absolute value.
                        rememberRotate2.value = if (rememberRotate2.value == 0f) 180f else 0f
                        Logger.info("$logTag ImageRotatePage: rememberRotate2=${rememberRotate2.value}")
                    }
                }
                Image(painter = painterResource(R.drawable.sm_settings_rotate_icon),
                      contentDescription = "",
                      modifier = Modifier
                          .clickable(onClick = onIconClick))

                Text(stringResource(R.string.sm_settings_image_rotate_button_desc), color = colorGray)
            }

            // Fixed before and after sample images that explain the effect; nothing in this row
            // depends on state.
            Row(
                modifier = Modifier
                    .padding(top = getSdp(16))
                    .fillMaxWidth()
                    .background(Color.White, shape = RoundedCornerShape(getSdp(15)))
                    .padding(top = getSdp(42), bottom = getSdp(31)),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top,
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Image(painter = painterResource(R.drawable.sm_settings_rotate_before),
                          contentDescription = "expand",
                          modifier = Modifier
                              .width(getSdp(236))
                              .height(getSdp(157)))

                    Text(stringResource(R.string.sm_settings_image_rotate_before),
                         modifier = Modifier
                             .padding(top = getSdp(19)),
                         color = colorGray)
                }

                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Image(painter = painterResource(R.drawable.sm_settings_rotate_after),
                          contentDescription = "expand",
                          modifier = Modifier
                              .width(getSdp(236))
                              .height(getSdp(157)))

                    Text(stringResource(R.string.sm_settings_image_rotate_after),
                         modifier = Modifier
                             .padding(top = getSdp(19)),
                         color = colorGray)
                }
            }

            // Weight takes the remaining height of the inner Column, which pushes the settings
            // button toward the bottom.
            Spacer(modifier = Modifier
                    .weight(1f))

            // Local flag set by the settings button and combined with showRotateConfirm from the
            // state to decide whether the dialog is visible.
            val openDialog = remember { mutableStateOf(false) }
            // Both must be true: a button click alone shows nothing until the state also reports
            // showRotateConfirm, and cancel or confirm hides the dialog by clearing only the local
            // flag.
            if (uiState.showRotateConfirm && openDialog.value) {
                val dismissClick = remember(openDialog) {
                    {
                        openDialog.value = false
                    }
                }
                // Closes the dialog first, then commits the pending rotation, truncated to Int,
                // through onRotateChange.
                val confirmClick = remember(openDialog, onRotateChange, rememberRotate) {
                    {
                        openDialog.value = false

                        onRotateChange(rememberRotate.value.toInt())
                    }
                }
                CommonAlertDialog(title = stringResource(R.string.sm_settings_image_rotate_dialog_desc),
                                  cancel = dismissClick,
                                  confirm = confirmClick)
            }

            // 按钮
            val openSettingsClick = remember(openDialog, onRotatePreChange, rememberRotate) {
                {
                    // Sets the local flag before reporting the pending rotation through
                    // onRotatePreChange; whether the dialog then shows depends on
                    // showRotateConfirm in the state that comes back.
                    openDialog.value = true

                    onRotatePreChange(rememberRotate.value.toInt())
                }
            }
            CommonSettingsButton(onClick = openSettingsClick)
            Spacer(modifier = Modifier
                    .height(getSdp(30)))
        }
    }
}

/**
 * Variant that owns its dialog state: the button opens the dialog, confirm closes it and calls
 * onRotateChange with no angle, and cancel or an outside dismiss only closes it.
 */
@Composable
fun ConfirmDialog(onRotateChange: () -> Unit = {}) {
    val openDialog = remember { mutableStateOf(false) }
    if (openDialog.value) {
        val onDismiss = remember(openDialog) { { openDialog.value = false } }
        AlertDialog(onDismissRequest = onDismiss,
                    confirmButton = {
                        val onConfirm = remember(openDialog, onRotateChange) {
                            {
                                openDialog.value = false
                                onRotateChange()
                            }
                        }
                        Button(onClick = onConfirm) { Text("Confirm") }
                    },
                    dismissButton = {
                        val onCancel = remember(openDialog) { { openDialog.value = false } }
                        Button(onClick = onCancel) { Text("Cancel") }
                    },
                    title = { Text(stringResource(R.string.sm_settings_image_rotate)) },
                    text = { Text(stringResource(R.string.sm_settings_image_rotate_dialog_desc)) })
    }
    val onClick = remember(openDialog) {
        { openDialog.value = true }
    }
    CommonSettingsButton(onClick = onClick)
    Spacer(modifier = Modifier
            .height(getSdp(30)))
}


/**
 * Renders the page at 1280x800 with default arguments: rotation 0, a default SettingsModelState
 * and no-op callbacks, so the preview image has only the default picUrl to load.
 */
@Preview(showBackground = true, widthDp = 1280, heightDp = 800)
@Composable
fun PreviewImageRotateScreen() {
    Column {
        ImageRotatePage()
    }
}
