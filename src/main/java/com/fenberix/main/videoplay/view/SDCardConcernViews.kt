/*
 * Picks which SD card notice, if any, to show for one device, and draws the screens involved.
 * SDCardConcernDialogs reads the page's cloud storage flag and plug message from PlayPageViewModel
 * and the card state from CardPlayerViewModel. It reduces them to one dialog code and opens a
 * Dialog holding SDCardShop, SDCardUnPlug or a CommonAlertDialog. Each dialog hides itself only
 * through its own buttons. NoSDCard and CommonError2 are inline empty states, and Preview1 stacks
 * the screens for the design preview.
 */
package com.fenberix.main.videoplay.view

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
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.viewmodel.compose.viewModel
import com.acme.service.StorageStatus
import com.fenberix.common.view.colorGray
import com.fenberix.common.view.colorPurple
import com.fenberix.constant.cornerRadius
import com.fenberix.constant.pageHSidePadding
import com.fenberix.core.extension.getSdp
import com.fenberix.core.extension.noIndicatorClickable
import com.fenberix.core.ui.BIG_TITLE_FONT
import com.fenberix.core.ui.CommonAlertDialog
import com.fenberix.core.ui.CommonError
import com.fenberix.lib.Logger
import com.fenberix.main.R
import com.fenberix.main.videoplay.vm.CardPlayerViewModel
import com.fenberix.main.videoplay.vm.PlayPageViewModel

/**
 * Dialog codes compared with == and with > DIALOG_NONE. Any code other than DIALOG_NONE must stay
 * above 0, or the dialog branch below is skipped.
 */
private val DIALOG_NONE = 0
private val DIALOG_SHOP = 1
private val DIALOG_UNFORMAT = 3
private val DIALOG_UN_PLUG = 2

private const val logTag = "camdev->tf809->"

/**
 * Takes no callbacks and returns nothing. Its whole effect is the dialog chosen from the two view
 * models' state, so it recomposes whenever either uiState flow emits.
 */
@Composable
fun SDCardConcernDialogs(iotId: String) {
    // The factory receives iotId, so the page view model is built for this device. The card view
    // model's factory takes no arguments.
    val playViewModel: PlayPageViewModel =
        viewModel(factory = PlayPageViewModel.provideFactory(iotId))
    // playPageUiState is kept as a State and read through .value, while cardPlayerUiState is
    // unwrapped by delegation. Both reads still subscribe this composable to changes.
    val playPageUiState = playViewModel.uiState.collectAsState()
    val cardViewModel: CardPlayerViewModel = viewModel(factory = CardPlayerViewModel.provideFactory())
    val cardPlayerUiState by cardViewModel.uiState.collectAsState()
    // The shop dialog has priority. It is chosen only when cloud storage is off and the card is
    // unplugged. For example, cloudStorageStatus=false with UN_PLUG gives DIALOG_SHOP (1).
    // cloudStorageStatus=true with UN_PLUG falls through to the when.
    val hasDialog: Int = if (!playPageUiState.value.cloudStorageStatus &&
        cardPlayerUiState.storageStatus == StorageStatus.UN_PLUG
    ) {
        DIALOG_SHOP
    } else when (cardPlayerUiState.storageStatus) {
        StorageStatus.UN_FORMAT -> DIALOG_UNFORMAT

        // An unplugged card with cloud storage shows the unplug notice only after the page has
        // recorded a plug message. Without it the result is DIALOG_NONE and nothing is shown.
        StorageStatus.UN_PLUG -> if (playPageUiState.value.receivedSDCardPlugMsg) DIALOG_UN_PLUG else DIALOG_NONE
        else -> DIALOG_NONE
    }

    // Runs on every recomposition, so it logs each state emission, not just changes of hasDialog.
    Logger.info("${logTag} SDCardConcernDialogs: hasDialog=$hasDialog,cloudStorageStatus=${playPageUiState.value.cloudStorageStatus}, storageStatus=${cardPlayerUiState.storageStatus}, receivedSDCardPlugMsg=${playPageUiState.value.receivedSDCardPlugMsg}")
    // DIALOG_NONE is 0 and the other codes are 1 to 3, so this test means "some dialog is chosen".
    if (hasDialog > DIALOG_NONE) {
        // The state is remembered by position inside this branch and keyed on hasDialog, so a
        // switch between two dialog kinds shows the new dialog again. It is also reset when
        // hasDialog returns to DIALOG_NONE and the branch leaves
        // composition.
        val showDialogState = remember(hasDialog) { mutableStateOf(true) }
        // Writing showDialog sets the remembered state. The same showDialogState object is also
        // handed to the remember199/202/203 calls, so they share this visibility flag.
        var showDialog by showDialogState
        Logger.info("${logTag} SDCardConcernDialogs: ${showDialog}")
        if (showDialog) {
            // The empty onDismissRequest ignores back presses and taps outside. The dialog closes
            // only when a callback sets showDialog to false.
            Dialog(onDismissRequest = { }) {
                    if (hasDialog == DIALOG_SHOP) {
                        // Buy cloud storage opens its H5 page, the shop its page; the third only hides.
                        SDCardShop(
                            remember202(iotId, showDialogState),
                            remember203(showDialogState),
                            { showDialog = false }
                        )
                    } else if (hasDialog == DIALOG_UN_PLUG) {
                        // The unplug notice's confirm button is its only way to hide the dialog.
                        SDCardUnPlug { showDialog = false }
                    } else if (hasDialog == DIALOG_UNFORMAT) {
                        // Cancel hides the dialog; confirm opens the device's SD card settings.
                        CommonAlertDialog(
                            title = stringResource(R.string.sm_tf_format_tips),
                            { showDialog = false },
                            remember199(iotId, showDialogState)
                        )
                    } else Logger.info("${logTag} SDCardConcernDialogs: nothing in dialog")
            }
        }
    } else Logger.info("${logTag} SDCardConcernDialogs: NOT Have dialog")
}

/**
 * Empty state with no callbacks. It shows a white circle 344 sdp across with the SD card image
 * centred at 190×190 sdp, then the gray "no SD card" text in a centred row, with sdp spacers of 26
 * and 39.
 */
@Composable
fun NoSDCard() {
    Column(
        modifier = Modifier
            .padding(horizontal = pageHSidePadding, vertical = 0.dp)
            .padding(top = 20.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        val mainColor = colorPurple
        val subColor = colorGray
        val space = 10.dp
        val padding = getSdp(150)
        // Box has no alignment of its own. The Image's align(Alignment.Center) is what centres it
        // inside the circle.
        Box(
            modifier = Modifier
                .size(getSdp(344))
                .background(Color.White, CircleShape),
        ) {
            Image(
                painter = painterResource(R.drawable.sm_tf_player_sdcard),
                contentDescription = "",
                modifier = Modifier
                    .width(getSdp(190))
                    .height(getSdp(190))
                    .align(Alignment.Center)
            )
        }
        Spacer(modifier = Modifier.height(getSdp(26)))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = stringResource(id = R.string.sm_tf_no_sdcard),
                modifier = Modifier.padding(top = getSdp(9)),
                color = colorGray,
                fontSize = BIG_TITLE_FONT
            )
        }
        Spacer(modifier = Modifier.height(getSdp(39)))
    }
}

/**
 * Same layout and sizes as NoSDCard, with a CommonError block placed above the SD card image in
 * the same column.
 */
@Composable
fun CommonError2() {
    Column(
        modifier = Modifier
            .padding(horizontal = pageHSidePadding, vertical = 0.dp)
            .padding(top = 20.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Its click lambda is empty, so tapping this error block does nothing.
        CommonError(click = { })
        val mainColor = colorPurple
        val subColor = colorGray
        val space = 10.dp
        val padding = getSdp(150)
        Box(
            modifier = Modifier
                .size(getSdp(344))
                .background(Color.White, CircleShape),
        ) {
            Image(
                painter = painterResource(R.drawable.sm_tf_player_sdcard),
                contentDescription = "",
                modifier = Modifier
                    .width(getSdp(190))
                    .height(getSdp(190))
                    .align(Alignment.Center)
            )
        }
        Spacer(modifier = Modifier.height(getSdp(26)))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = stringResource(id = R.string.sm_tf_no_sdcard),
                modifier = Modifier.padding(top = getSdp(9)),
                color = colorGray,
                fontSize = BIG_TITLE_FONT
            )
        }
        Spacer(modifier = Modifier.height(getSdp(39)))

    }
}

/**
 * Rounded white card with the SD card image, the bold format prompt and one confirm button.
 * doFormat is passed straight to the button, and its default is a no-op, which is what Preview1
 * uses.
 */
@Composable
fun SDCardFormat(doFormat: () -> Unit = { }) {
    Column(
        modifier = Modifier
            .padding(horizontal = pageHSidePadding, vertical = 0.dp)
            .padding(top = 20.dp)
            .background(Color.White, RoundedCornerShape(cornerRadius)),
        horizontalAlignment = Alignment.Start
    ) {
            val mainColor = colorPurple
            val subColor = colorGray
            val space = 10.dp

            val padding = getSdp(150)
            // The image sits in a full-width box inset by 150 sdp on each side and 86 sdp from the
            // top. Align(Center) centres the 110×90 sdp image in the space left.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = padding, top = getSdp(86), end = padding),
            ) {
                Image(
                    painterResource(id = R.drawable.sm_tf_player_sdcard), "",
                    modifier = Modifier
                        .width(getSdp(110))
                        .height(getSdp(90))
                        .align(Alignment.Center)
                )
            }
            Spacer(modifier = Modifier.height(getSdp(26)))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = stringResource(id = R.string.sm_tf_format_tips),
                    modifier = Modifier.padding(top = getSdp(9)),
                    color = Color.Black,
                    fontSize = BIG_TITLE_FONT,
                    fontWeight = FontWeight.Bold
                )
            }
            Spacer(modifier = Modifier.height(getSdp(39)))
            // Disabled colours equal the enabled ones, so the button looks the same whether or not
            // it is enabled.
            val colors = ButtonDefaults.buttonColors(
                backgroundColor = colorPurple,
                contentColor = Color.White,
                disabledBackgroundColor = colorPurple,
                disabledContentColor = Color.White
            )
            val shape = RoundedCornerShape(CornerSize(getSdp(15)))
            // Padding after fillMaxWidth narrows the button. With a 750 sdp wide column, for
            // example, it spans 750 − 2×150 = 450 sdp and is 96 sdp high. The background behind it
            // uses a 30 dp corner radius, while the button itself is clipped to the 15 sdp shape.
            Button(
                onClick = doFormat,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(getSdp(96))
                    .padding(start = padding, end = padding)
                    .background(colorPurple, RoundedCornerShape(30.dp)),
                shape = shape,
                colors = colors,
                content = { Text(text = stringResource(id = R.string.common_confirm)) }
            )
            Spacer(modifier = Modifier.height(getSdp(116)))

    }
}

/**
 * Uses the SDCardFormat layout with the card-removed text. Its one button calls dismiss, which
 * SDCardConcernDialogs uses to hide the dialog.
 */
@Composable
fun SDCardUnPlug(dismiss: () -> Unit = { }) {
    Column(
        modifier = Modifier
            .padding(horizontal = pageHSidePadding, vertical = 0.dp)
            .padding(top = 20.dp)
            .background(Color.White, RoundedCornerShape(cornerRadius)),
        horizontalAlignment = Alignment.Start
    ) {
            val mainColor = colorPurple
            val subColor = colorGray
            val space = 10.dp

            val padding = getSdp(150)
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = padding, top = getSdp(86), end = padding),
            ) {
                Image(
                    painterResource(id = R.drawable.sm_tf_player_sdcard), "",
                    modifier = Modifier
                        .width(getSdp(110))
                        .height(getSdp(90))
                        .align(Alignment.Center)
                )
            }
            Spacer(modifier = Modifier.height(getSdp(26)))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = stringResource(id = R.string.sm_tf_out_tips),
                    modifier = Modifier.padding(top = getSdp(9)),
                    color = Color.Black,
                    fontSize = BIG_TITLE_FONT,
                    fontWeight = FontWeight.Bold
                )
            }
            Spacer(modifier = Modifier.height(getSdp(39)))
            val colors = ButtonDefaults.buttonColors(
                backgroundColor = colorPurple,
                contentColor = Color.White,
                disabledBackgroundColor = colorPurple,
                disabledContentColor = Color.White
            )
            val shape = RoundedCornerShape(CornerSize(getSdp(15)))
            // The default dismiss is empty, so in previews the button does nothing.
            Button(
                onClick = dismiss,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(getSdp(96))
                    .padding(start = padding, end = padding)
                    .background(colorPurple, RoundedCornerShape(30.dp)),
                shape = shape,
                colors = colors,
                content = { Text(text = stringResource(id = R.string.common_confirm)) }
            )
            Spacer(modifier = Modifier.height(getSdp(116)))

    }
}

/**
 * Action sheet card: a bold prompt, then three full-width rows separated by thin gray lines. The
 * rows call btn1Click, btn2Click and cancel in that order. Each defaults to a no-op, and tapping a
 * row calls only its own callback. Hiding the dialog is left to the caller.
 */
@Composable
fun SDCardShop(
    btn1Click: () -> Unit = { },
    btn2Click: () -> Unit = { },
    cancel: () -> Unit = { },
) {
    Column(
        modifier = Modifier
            .padding(horizontal = pageHSidePadding, vertical = 0.dp)
            .padding(top = 20.dp)
            .background(Color.White, RoundedCornerShape(cornerRadius)),
        horizontalAlignment = Alignment.Start
    ) {
            val mainColor = colorPurple
            val subColor = colorGray
            val space = 10.dp

            val padding = getSdp(150)

            Spacer(modifier = Modifier.height(getSdp(26)))
            // The 50 sdp padding on all sides, plus the 26 sdp spacer above, sets the gap between
            // the prompt and the first divider.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(getSdp(50)),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = stringResource(id = R.string.sm_tf_shopping_tips),
                    modifier = Modifier.padding(top = getSdp(9)),
                    color = Color.Black,
                    fontSize = BIG_TITLE_FONT,
                    fontWeight = FontWeight.Bold
                )
            }

            val lineColor = colorGray
            // getSdp is given DIALOG_SHOP, whose value is 1, so every divider is getSdp(1) thick.
            // The three dividers share lineHeight and lineColor.
            val lineHeight = getSdp(DIALOG_SHOP)
            Spacer(
                Modifier
                    .fillMaxWidth()
                    .height(lineHeight)
                    .background(lineColor)
            )

            // noIndicatorClickable makes the whole row the tap target, with 34 sdp above and below
            // the text, not just the text itself.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = getSdp(34))
                    .noIndicatorClickable { btn1Click() },
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = stringResource(id = R.string.sm_tf_buy_cloud_tip),
                    modifier = Modifier.padding(top = getSdp(9)),
                    color = colorPurple,
                    fontSize = BIG_TITLE_FONT,
                    fontWeight = FontWeight.Bold
                )
            }

            Spacer(
                Modifier
                    .fillMaxWidth()
                    .height(lineHeight)
                    .background(lineColor)
            )

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = getSdp(34))
                    .noIndicatorClickable { btn2Click() },
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = stringResource(id = R.string.sm_tf_buy_tf_tip),
                    modifier = Modifier.padding(top = getSdp(9)),
                    color = colorPurple,
                    fontSize = BIG_TITLE_FONT,
                    fontWeight = FontWeight.Bold
                )
            }

            Spacer(
                Modifier
                    .fillMaxWidth()
                    .height(lineHeight)
                    .background(lineColor)
            )
            // The cancel row uses gray text rather than purple, which sets it apart from the two
            // purchase rows.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = getSdp(34))
                    .noIndicatorClickable { cancel() },
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = stringResource(id = R.string.common_cancel),
                    modifier = Modifier.padding(top = getSdp(9)),
                    color = colorGray,
                    fontSize = BIG_TITLE_FONT,
                    fontWeight = FontWeight.Bold
                )
            }
            Spacer(modifier = Modifier.height(getSdp(39)))

    }
}

/**
 * Stacks the four screens in a scrolling column with their default no-op callbacks. The view
 * models and dialog logic are not involved, so it only shows the layouts.
 */
@Preview
@Composable
fun Preview1() {
    val scrollState = rememberScrollState()
    Column(modifier = Modifier.verticalScroll(scrollState), horizontalAlignment = Alignment.Start) {
        NoSDCard()
        SDCardFormat()
        SDCardShop()
        SDCardUnPlug()
    }
}
