/*
 * Renders a settings screen for recorded voice messages. It shows a list of saved clips with
 * delete and play icons, a hold-to-record mic button while the list is under its limit, a naming
 * dialog and a delete confirmation. The public SettingsMessageRoute collects a MessageBean from
 * the view model and hands it to a private overload, along with lambdas that forward each user
 * action back to the view model. The private overload therefore only reads state and emits events.
 * Dialog visibility comes from the bean's showDialog and deleteIndex fields, so opening and
 * closing them always goes through the view model.
 */
package com.fenrofen.settings.ui.message

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.ripple.LocalRippleTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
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
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.mhy.lib_fenrofen_ui.R
import com.fenrofen.settings.component.SettingGroup
import com.fenrofen.settings.data.MessageBean
import com.fenberix.core.ext.collectAsStateWithLifecycle
import com.fenberix.core.extension.getSdp
import com.fenberix.core.extension.string
import com.fenberix.core.ui.BackTopBar
import com.fenberix.core.ui.BgBasicTextField
import com.fenberix.core.ui.CommonAlertDialog
import com.fenberix.core.ui.SMALL_FONT
import com.fenberix.core.ui.Toasts
import com.fenberix.core.ui.clickableWithoutIndication

@Composable
fun SettingsMessageRoute(
    viewModel: SettingsMessageViewModel,
    onBack: () -> Unit,
) {
    // uiState is read as Compose state, so each new MessageBean the view model emits recomposes
    // the whole screen.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // Both naming-dialog callbacks hide the dialog first. Dismissing then cancels the pending
    // recording, while confirming uploads it under the entered name.
    SettingsMessageRoute(
        bean = uiState,
        onBack = onBack,
        onStartRecord = { viewModel.startRecord() },
        onStopRecord = { viewModel.stopRecord() },
        onPlayVoice = { viewModel.playVoice(it) },
        onDeleteVoice = { viewModel.deleteVoice(it) },
        onSelectDeleteVoice = { viewModel.onSelectDeleteVoice(it) },
        onStartCountDown = { viewModel.countDown() },
        onCancelCountDown = { viewModel.cancelCountDown() },
        onDismiss = {
            viewModel.showDialog(false)
            viewModel.cancelRecord()
        },
        onConfirm = {
            viewModel.showDialog(false)
            viewModel.uploadRecord(it)
        },
    )
}

/**
 * Stateless overload: every value comes from bean and every user action leaves through a callback,
 * apart from the text typed into the naming dialog.
 */
@Composable
private fun SettingsMessageRoute(
    bean: MessageBean,
    onBack: () -> Unit,
    onStartRecord: () -> Unit,
    onStopRecord: () -> Unit,
    onPlayVoice: (Int) -> Unit,
    onDeleteVoice: (Int) -> Unit,
    onSelectDeleteVoice: (Int) -> Unit,
    onStartCountDown: () -> Unit,
    onCancelCountDown: () -> Unit,
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        BackTopBar(stringResource(R.string.device_setting_message_voice), onClick = onBack)
        Spacer(modifier = Modifier.height(getSdp(34)))
        Text(
            modifier = Modifier.padding(start = getSdp(34)),
            text = stringResource(id = R.string.device_setting_message_my),
            color = Color.Gray
        )

        // This column fills the rest of the screen, which lets the weighted Spacer below push the
        // mic button to the bottom edge.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            SettingGroup {
                // Only the last row gets bottom padding. With three clips, index 2 gets 34 sdp and
                // indices 0 and 1 get 0.
                bean.voiceInfoList.forEachIndexed { index, info ->
                    MessageItem(
                        info.voiceName, index,
                        bottom = if (index == bean.voiceInfoList.size - 1) getSdp(34) else getSdp(0),
                        onPlayClick = onPlayVoice,
                        onDeleteClick = onSelectDeleteVoice)
                }
            }
            Spacer(modifier = Modifier.weight(1f))
            // The recorder is hidden once the list is full. For example, with maxSize 3 and three
            // clips, neither the mic nor its hint is shown.
            if (bean.voiceInfoList.size < bean.maxSize) {
                Box(
                    contentAlignment = Alignment.Center
                ) {
                    // Draws a 120 sdp purple circle, since a corner radius of 100 exceeds half the
                    // size. The transparent 160 sdp button stacked on top takes the touches.
                    Image(
                        painter = painterResource(id = R.drawable.setting_message_mic),
                        contentDescription = null,
                        modifier = Modifier
                            .height(getSdp(120))
                            .width(getSdp(120))
                            .clip(RoundedCornerShape(getSdp(100)))
                            .background(Color(0xFF8251EC))
                            .padding(getSdp(20))
                    )
                    // onClick is empty because only the press state matters. Because
                    // PressIconButton reports that state on every composition, onStartCountDown or
                    // onCancelCountDown can run again whenever this screen recomposes, including a
                    // cancel on first display. The view model has to tolerate these repeated
                    // calls.
                    PressIconButton(
                        onClick = {},
                        onPressChange = {
                            if (it) {
                                onStartCountDown()
                            } else {
                                onCancelCountDown()
                            }
                        }, process = bean.process,
                        modifier = Modifier
                            .size(getSdp(160))
                            .background(Color.Transparent)
                    )
                }

                Text(
                    modifier = Modifier.padding(bottom = getSdp(60)),
                    text = stringResource(id = R.string.device_setting_message_press_and_hold_to_record),
                    color = Color(0xFFB4B9C5)
                )
            }
            if (bean.showDialog) {
                // The remembered text lives only while the dialog is in composition, so each new
                // showing of the dialog starts with an empty name.
                var textValue by remember { mutableStateOf("") }
                CommonAlertDialog(
                    popup = {
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            Text(
                                modifier = Modifier.padding(
                                    start = getSdp(102),
                                    end = getSdp(102),
                                    bottom = getSdp(20)
                                ),
                                text = stringResource(id = R.string.device_setting_message_name),
                                color = Color(0xFF9B9DB1),
                                fontSize = SMALL_FONT
                            )
                            // The keyboard's Done action does nothing, so the name is only
                            // submitted through the dialog's confirm button.
                            BgBasicTextField(
                                value = textValue,
                                onValueChange = { textValue = it },
                                modifier = Modifier
                                    .padding(getSdp(34))
                                    .height(getSdp(80)),
                                style = MaterialTheme.typography.body1,
                                keyboardOptions = KeyboardOptions.Default.copy(
                                    keyboardType = KeyboardType.Text,
                                    imeAction = ImeAction.Done
                                ),
                                keyboardActions = KeyboardActions(onDone = {}),
                                bgModifier = Modifier.background(
                                    color = Color.LightGray,
                                    shape = RoundedCornerShape(getSdp(15))
                                ),
                            )
                        }
                    },
                    tip = stringResource(R.string.device_setting_message_prompt),
                    onDismiss = onDismiss) {
                    // A rejected name shows a toast and returns without calling onConfirm.
                    // showDialog stays true, so the dialog remains open for another try. A name of
                    // only spaces is not empty and passes this check.
                    if (textValue.isEmpty()) {
                        Toasts.showToast(string(R.string.the_name_cannot_be_empty))
                        return@CommonAlertDialog
                    }
                    // The limit counts UTF-16 characters: a 15-character name is accepted and a
                    // 16-character one is rejected.
                    if (textValue.length > 15) {
                        Toasts.showToast(string(R.string.the_name_too_long))
                        return@CommonAlertDialog
                    }
                    onConfirm(textValue)
                }
            }

            // -1 means no clip is selected. Tapping a row's delete icon stores its index in the
            // bean, and dismissing this dialog writes -1 back.
            if (bean.deleteIndex != -1) {
                // The popup body is empty, so only the tip is shown, and it uses the same prompt
                // string as the naming dialog. Confirming deletes the clip at the stored index.
                CommonAlertDialog(
                    popup = {},
                    tip = stringResource(R.string.device_setting_message_prompt),
                    onDismiss = { onSelectDeleteVoice(-1)},
                    onConfirm = { onDeleteVoice(bean.deleteIndex) }
                )
            }
        }
    }
}

/**
 * Wraps an IconButton around a shared interaction source so callers learn when the button is
 * pressed and released, not just clicked. The pressed State and the process value go to
 * PressIconButtonContent, which draws the button. A caller may pass its own interactionSource to
 * observe the same presses elsewhere.
 */
@Composable
fun PressIconButton(
    onClick: () -> Unit,
    onPressChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    size: Dp = getSdp(160),
    process: Float,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() }
) {
    // True from the moment the pointer goes down until it is released or the press is cancelled,
    // for example by dragging off the button.
    val isPressed = interactionSource.collectIsPressedAsState()
    // Reports the current pressed state to the caller on every composition
    onPressChange(isPressed.value)
    // Supplies NoRippleTheme as LocalRippleTheme for the button and everything drawn inside it.
    CompositionLocalProvider(LocalRippleTheme provides NoRippleTheme) {
        IconButton(
            onClick = onClick,
            modifier = modifier,
            interactionSource = interactionSource
        ) {
            // Passes the State object rather than its value, so the content reads the pressed flag
            // itself.
            PressIconButtonContent(isPressed = isPressed, size = size, process = process)
        }
    }
}

/**
 * One row of the clip list. index is the clip's position in voiceInfoList and is handed back
 * unchanged to both callbacks.
 */
@Composable
private fun MessageItem(
    name: String,
    index: Int,
    bottom: Dp = 0.dp,
    onPlayClick: (Int) -> Unit,
    onDeleteClick: (Int) -> Unit,
) {

    // Clipping happens before padding, so the rounded corners apply to the padded row's outer
    // bounds.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(getSdp(20)))
            .padding(start = getSdp(30), top = getSdp(34), end = getSdp(30), bottom = bottom),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {
        // The weighted name takes all the spare width, which pushes the two icons to the row's
        // end.
        Text(
            modifier = Modifier.weight(1f),
            text = name,
            color = Color(0xFF131033),
            fontSize = SMALL_FONT
        )
        // In this screen the delete icon is wired to onSelectDeleteVoice, so tapping it only opens
        // the confirmation dialog and does not delete anything yet.
        Image(
            modifier = Modifier
                .padding(start = getSdp(34))
                .width(getSdp(46))
                .height(getSdp(46))
                .clickableWithoutIndication { onDeleteClick(index) },
            painter = painterResource(id = R.drawable.sm_event_delete_icon),
            contentDescription = null
        )
        // Tapping the play icon passes this row's index to onPlayVoice.
        Image(
            modifier = Modifier
                .padding(start = getSdp(34))
                .width(getSdp(46))
                .height(getSdp(46))
                .clickableWithoutIndication { onPlayClick(index) },
            painter = painterResource(id = R.drawable.portrait_live_voice_on),
            contentDescription = null
        )
    }
}
