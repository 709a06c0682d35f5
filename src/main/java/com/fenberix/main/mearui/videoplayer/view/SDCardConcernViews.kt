/*
 * Chooses and shows a storage-card warning dialog for one device from two view models' UI state,
 * and provides the Compose layouts that those dialogs and the player page draw.
 * SDCardConcernDialogs collects the play page state and the card player state, turns them into one
 * integer dialog code, and renders the matching layout inside a Dialog that a local flag opens and
 * closes. The layout composables hold no state of their own. They take only callbacks, so the
 * caller decides what each button does, including closing the dialog. Preview1 stacks four of the
 * layouts in a scrolling column.
 */
package com.fenberix.main.mearui.videoplayer.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.viewmodel.compose.viewModel
import com.acme.service.StorageStatus
import com.mhy.lib_fenrofen_ui.R
import com.fenberix.common.view.colorGray
import com.fenberix.common.view.colorPurple
import com.fenberix.constant.cornerRadius
import com.fenberix.constant.pageHSidePadding
import com.fenberix.core.extension.noIndicatorClickable
import com.fenberix.core.extension.sdp
import com.fenberix.core.ui.BIG_TITLE_FONT
import com.fenberix.core.ui.CommonAlertDialog
import com.fenberix.core.ui.CommonError
import com.fenberix.lib.Logger
import com.fenberix.main.mearui.videoplayer.vm.CardPlayerViewModel
import com.fenberix.main.mearui.videoplayer.vm.PlayPageViewModel

/**
 * Prefix put on every Logger line written from this file, so all of this file's output can be
 * filtered together.
 */
private const val logTag = "devlog->mr->tfplayer->"

/**
 * Dialog codes produced by SDCardConcernDialogs. Each nonzero code selects one branch of the when
 * inside the Dialog.
 */
private const val DIALOG_SHOP = 1
private const val DIALOG_UN_PLUG = 2
private const val DIALOG_UNFORMAT = 3
/**
 * Zero is the smallest code, and the dialogNo > DIALOG_NONE test relies on every real dialog code
 * being positive.
 */
private const val DIALOG_NONE = 0

@Composable
fun SDCardConcernDialogs(iotId: String) {

    // viewModel() looks instances up by class in the current ViewModelStoreOwner, so the factory
    // built from iotId runs only when that instance is first created; a later call with a
    // different iotId gets the existing instance back.
    val playPageViewModel = viewModel<PlayPageViewModel>(factory = PlayPageViewModel.provideFactory(iotId))
    // collectAsState recomposes this function whenever either flow emits, so dialogNo is
    // recomputed from the newest pair of states.
    val playPageUiState by playPageViewModel.uiState.collectAsState()

    val viewModel= viewModel<CardPlayerViewModel>(factory = CardPlayerViewModel.provideFactory())
    val cardPlayerUiState by viewModel.uiState.collectAsState()

    // Runs on every recomposition, not once per dialog, so this line repeats each time either
    // state changes.
    Logger.info("$logTag SDCardConcernDialogs: is4G=${cardPlayerUiState.is4G}")

    // card missing while cloud storage is off or the device is on 4G: shop dialog
    // card missing otherwise: unplug tip once the plug message has arrived
    // card not formatted: format tip
    val dialogNo = if ((!playPageUiState.cloudStorageStatus || cardPlayerUiState.is4G)
        && cardPlayerUiState.storageStatus == StorageStatus.UN_PLUG
    ) {
        // This test must come before the plain UN_PLUG branch because both need UN_PLUG. For
        // example, with cloudStorageStatus true, is4G true and UN_PLUG, the first test holds and
        // the shop dialog opens with the cloud row hidden.
        DIALOG_SHOP
    } else if (cardPlayerUiState.storageStatus == StorageStatus.UN_PLUG) {
        // Example: with cloud storage on, no 4G and UN_PLUG, this branch gives DIALOG_NONE until
        // receivedSDCardPlugMsg becomes true, and only then gives the unplug tip.
        if (playPageUiState.receivedSDCardPlugMsg) DIALOG_UN_PLUG else DIALOG_NONE
    } else if (cardPlayerUiState.storageStatus == StorageStatus.UN_FORMAT) {
        // Reached only when the status is not UN_PLUG, so an unformatted card never competes with
        // the shop or unplug dialogs.
        DIALOG_UNFORMAT
    } else {
        DIALOG_NONE
    }

    // Only codes 1 to 3 get here, so every pass through this block has a concrete dialog to show.
    if (dialogNo > DIALOG_NONE) {
        // This state is remembered inside the branch, so it lives only while some dialog code is
        // active. When the code drops to DIALOG_NONE and later returns, it resets to true and the
        // dialog shows again. It is keyed on the code, so a switch from one nonzero code to
        // another shows the new dialog even after the previous one was dismissed.
        var showDialog by remember(dialogNo) { mutableStateOf(true) }
        // Setting this flag to false takes the Dialog out of composition. It comes back only when
        // a new dialog code resets the remembered state.
        if (showDialog) {
            // The empty onDismissRequest means back presses and outside taps leave the dialog
            // open, so only the callbacks passed below can close it.
            Dialog(
                onDismissRequest = {}
            ) {
                when (dialogNo) {
                    // hideCloudStorage follows is4G alone. With cloud storage off and no 4G, all
                    // three rows show. On 4G, the cloud row is removed and the alternative title
                    // is used, whatever the cloud storage status.
                    DIALOG_SHOP -> SDCardShop(
                        hideCloudStorage = cardPlayerUiState.is4G,
                        btn1Click = {
                            showDialog = false
                            Logger.info("$logTag SDCardConcernDialogs: buy cloud storage, iotId=$iotId")
                        },
                        btn2Click = { showDialog = false },
                        cancel = { showDialog = false }
                    )
                    // The OK button of SDCardUnPlug is the only way this dialog closes.
                    DIALOG_UN_PLUG -> SDCardUnPlug(dismiss = { showDialog = false })
                    // Uses the same title string as SDCardFormat. Cancel and confirm both close
                    // the dialog, and confirm also logs the device's iotId.
                    DIALOG_UNFORMAT -> CommonAlertDialog(
                        title = stringResource(id = R.string.sm_tf_format_tips),
                        cancel = { showDialog = false }, confirm = {
                            showDialog = false
                            Logger.info("$logTag SDCardConcernDialogs: format, iotId=$iotId")
                        }
                    )
                    else -> Logger.info("$logTag SDCardConcernDialogs: nothing in dialog")
                }
            }
        }
    } else {
        // Logs on every recomposition in which no dialog code applies.
        Logger.info("$logTag SDCardConcernDialogs: NOT Have dialog")
    }

}

/**
 * Draws a centred placeholder: a 344 sdp white circle with a 190 sdp card image in its centre, a
 * grey title below it and fixed spacing. It has no callbacks or state, and it is placed inline
 * rather than in a Dialog.
 */
@Composable
fun NoSDCard() {
    Column(
        modifier = Modifier
            .padding(horizontal = pageHSidePadding)
            .padding(top = 20.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        val defaultColor = colorPurple
        val defaultBg = colorGray
        val defaultPadding = 10.dp

        val circleRadius = 150.sdp

        Box(
            modifier = Modifier
                .size(344.sdp)
                .background(Color.White, CircleShape)
        ) {
            Image(
                painter = painterResource(id = R.drawable.sm_tf_player_sdcard),
                contentDescription = "",
                modifier = Modifier
                    .width(190.sdp)
                    .height(190.sdp)
                    .align(Alignment.Center)
            )
        }

        Spacer(
            modifier = Modifier.height(26.sdp)
        )

        Row(
            Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                modifier = Modifier.padding(top = 9.sdp),
                fontSize = BIG_TITLE_FONT,
                color = colorGray,
                text =
                stringResource(id = R.string.sm_tf_no_sdcard)
            )
        }

        Spacer(
            modifier = Modifier.height(39.sdp)
        )
    }
}

/**
 * Draws the same circle, image and title layout as NoSDCard, with CommonError placed above it and
 * given an empty lambda.
 */
@Composable
fun CommonError2() {
    Column(
        modifier = Modifier
            .padding(horizontal = pageHSidePadding)
            .padding(top = 20.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        CommonError {}

        val defaultColor = colorPurple
        val defaultBg = colorGray
        val defaultPadding = 10.dp

        val circleRadius = 150.sdp

        Box(
            modifier = Modifier
                .size(344.sdp)
                .background(Color.White, CircleShape)
        ) {
            Image(
                painter = painterResource(id = R.drawable.sm_tf_player_sdcard),
                contentDescription = "",
                modifier = Modifier
                    .width(190.sdp)
                    .height(190.sdp)
                    .align(Alignment.Center)
            )
        }

        Spacer(
            modifier = Modifier.height(26.sdp)
        )

        Row(
            Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                modifier = Modifier.padding(top = 9.sdp),
                fontSize = BIG_TITLE_FONT,
                color = colorGray,
                text =
                stringResource(id = R.string.sm_tf_no_sdcard)
            )
        }

        Spacer(
            modifier = Modifier.height(39.sdp)
        )
    }
}

/**
 * Draws a white rounded panel: the card image, a bold black tip and a full-width OK button that
 * calls dismiss. The default no-op lets Preview1 call it without arguments.
 */
@Composable
fun SDCardUnPlug(dismiss: () -> Unit = {}) {
    Column(
        modifier = Modifier
            .padding(horizontal = pageHSidePadding)
            .padding(top = 20.dp)
            .background(Color.White, RoundedCornerShape(cornerRadius)),
    ) {
        val defaultColor = colorPurple
        val defaultBg = colorGray
        val defaultPadding = 10.dp

        val circleRadius = 150.sdp
        // circleRadius is used here as a horizontal inset of 150 sdp on each side, so the image
        // box and the button below both lose 300 sdp of width.
        Box(
            Modifier
                .fillMaxWidth()
                .padding(start = circleRadius, top = 86.sdp, end = circleRadius),
        ) {
            Image(
                painter = painterResource(id = R.drawable.sm_tf_player_sdcard),
                contentDescription = "",
                modifier = Modifier
                    .width(110.sdp)
                    .height(90.sdp)
                    .align(Alignment.Center)
            )
        }

        Spacer(modifier = Modifier.height(26.sdp))

        Row(
            Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                modifier = Modifier.padding(top = 9.sdp),
                fontSize = BIG_TITLE_FONT,
                fontWeight = FontWeight.Bold,
                color = Color.Black,
                text =
                stringResource(id = R.string.sm_tf_out_tips)
            )
        }

        Spacer(
            modifier = Modifier.height(39.sdp)
        )

        val buttonColors = ButtonDefaults.buttonColors(
            backgroundColor = colorPurple,
            contentColor = Color.White,
            disabledBackgroundColor = colorPurple,
            disabledContentColor = Color.White
        )
        val buttonShape = RoundedCornerShape(CornerSize(15.sdp))

        // Modifier order matters here. The button is given a height of 96 sdp and then inset by
        // 150 sdp on each side. The purple background with 30.dp corners is applied after the
        // padding, so it is drawn only inside the inset area, beneath the button's own 15 sdp
        // shape.
        Button(
            onClick = dismiss,
            modifier = Modifier
                .fillMaxWidth()
                .height(96.sdp)
                .padding(start = circleRadius, end = circleRadius)
                .background(colorPurple, RoundedCornerShape(30.dp)),
            shape = buttonShape,
            colors = buttonColors
        ) { Text(text = "OK") }

        Spacer(
            modifier = Modifier.height(116.sdp)
        )
    }
}

/**
 * Uses the same panel layout as SDCardUnPlug with the format tip, and its button calls doFormat.
 * SDCardConcernDialogs shows the unformatted case with CommonAlertDialog, so in the code shown
 * this layout is composed only by Preview1.
 */
@Composable
fun SDCardFormat(doFormat: () -> Unit = {}) {

    Column(
        modifier = Modifier
            .padding(horizontal = pageHSidePadding)
            .padding(top = 20.dp)
            .background(Color.White, RoundedCornerShape(cornerRadius)),
    ) {

        val defaultColor = colorPurple
        val defaultBg = colorGray
        val defaultPadding = 10.dp

        val circleRadius = 150.sdp
        Box(
            Modifier
                .fillMaxWidth()
                .padding(start = circleRadius, top = 86.sdp, end = circleRadius),
        ) {
            Image(
                painter = painterResource(id = R.drawable.sm_tf_player_sdcard),
                contentDescription = "",
                modifier = Modifier
                    .width(110.sdp)
                    .height(90.sdp)
                    .align(Alignment.Center)
            )
        }

        Spacer(modifier = Modifier.height(26.sdp))

        Row(
            Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                modifier = Modifier.padding(top = 9.sdp),
                fontSize = BIG_TITLE_FONT,
                fontWeight = FontWeight.Bold,
                color = Color.Black,
                text =
                stringResource(id = R.string.sm_tf_format_tips)
            )
        }

        Spacer(
            modifier = Modifier.height(39.sdp)
        )

        val buttonColors = ButtonDefaults.buttonColors(
            backgroundColor = colorPurple,
            contentColor = Color.White,
            disabledBackgroundColor = colorPurple,
            disabledContentColor = Color.White
        )
        val buttonShape = RoundedCornerShape(CornerSize(15.sdp))

        Button(
            onClick = doFormat,
            modifier = Modifier
                .fillMaxWidth()
                .height(96.sdp)
                .padding(start = circleRadius, end = circleRadius)
                .background(colorPurple, RoundedCornerShape(30.dp)),
            shape = buttonShape,
            colors = buttonColors
        ) { Text(text = "Format") }

        Spacer(
            modifier = Modifier.height(116.sdp)
        )
    }
}

/**
 * Draws a title followed by up to three full-width tappable rows separated by 1 sdp grey dividers.
 * Each row calls only its own callback and never closes anything itself, so the caller must hide
 * the dialog inside the lambdas it passes.
 */
@Composable
fun SDCardShop(hideCloudStorage: Boolean = false, btn1Click: () -> Unit = {}, btn2Click: () -> Unit = {}, cancel: () -> Unit = {}) {

    Column(
        modifier = Modifier
            .padding(horizontal = pageHSidePadding)
            .padding(top = 20.dp)
            .background(Color.White, RoundedCornerShape(cornerRadius)),
    ) {
        val defaultColor = colorPurple
        val defaultBg = colorGray
        val defaultPadding = 10.dp

        val circleRadius = 150.sdp
        Spacer(modifier = Modifier.height(26.sdp))
        Row(
            Modifier
                .fillMaxWidth()
                .padding(50.sdp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                modifier = Modifier.padding(top = 9.sdp),
                fontSize = BIG_TITLE_FONT,
                fontWeight = FontWeight.Bold,
                color = Color.Black,
                text =
                if (!hideCloudStorage) {
                    stringResource(id = R.string.sm_tf_shopping_tips)
                } else {
                    stringResource(id = R.string.sm_tf_shopping_tips_no_cloud_storage)
                }
            )
        }
        val dividerColor = colorGray
        val dividerHeight = 1.sdp
        // With hideCloudStorage false, the order is divider, cloud row, divider, card row,
        // divider, cancel. With true, it is divider, card row, divider, cancel, and the title
        // switches to the no-cloud string.
        if (!hideCloudStorage) {
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(dividerHeight)
                    .background(dividerColor)
            )
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(vertical = 34.sdp)
                    .noIndicatorClickable {
                        btn1Click()
                    },
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    modifier = Modifier.padding(top = 9.sdp),
                    fontSize = BIG_TITLE_FONT,
                    fontWeight = FontWeight.Bold,
                    color = colorPurple,
                    text =
                    stringResource(id = R.string.sm_tf_buy_cloud_tip)
                )
            }
        }
        // Always drawn. It separates the card row from the cloud row or, when that row is hidden,
        // from the title.
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(dividerHeight)
                .background(dividerColor)
        )
        Row(
            Modifier
                .fillMaxWidth()
                .padding(vertical = 34.sdp)
                .noIndicatorClickable {
                    btn2Click()
                },
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                modifier = Modifier.padding(top = 9.sdp),
                fontSize = BIG_TITLE_FONT,
                fontWeight = FontWeight.Bold,
                color = colorPurple,
                text =
                stringResource(id = R.string.sm_tf_buy_tf_tip)
            )
        }
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(dividerHeight)
                .background(dividerColor)
        )
        // Cancel is drawn grey while the two purchase rows are purple, and it calls only cancel.
        Row(
            Modifier
                .fillMaxWidth()
                .padding(vertical = 34.sdp)
                .noIndicatorClickable {
                    cancel()
                },
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                modifier = Modifier.padding(top = 9.sdp),
                fontSize = BIG_TITLE_FONT,
                fontWeight = FontWeight.Bold,
                color = colorGray,
                text =
                stringResource(id = R.string.common_cancel)
            )
        }
        Spacer(
            modifier = Modifier.height(39.sdp)
        )
    }
}


/**
 * Composes NoSDCard, SDCardFormat, SDCardShop and SDCardUnPlug with their default no-op callbacks.
 * rememberScrollState keeps the scroll offset across recompositions, and verticalScroll lets the
 * stacked layouts extend past the screen height.
 */
@Composable
fun Preview1() {
    val scrollableState = rememberScrollState()
    Column(
        Modifier
            .verticalScroll(scrollableState)
    ) {
        NoSDCard()
        SDCardFormat()
        SDCardShop()
        SDCardUnPlug()
    }
}
