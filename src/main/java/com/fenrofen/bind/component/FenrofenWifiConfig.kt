/*
 * Renders a Wi-Fi setup screen where the user picks a network from a scanned list, types its
 * password and confirms both in a dialog before they are handed to a caller-supplied callback. All
 * screen state is read from FenrofenWifiConfigViewModel flows, and user choices are written
 * straight back into that view model's mutable flows, so the view model holds everything the UI
 * shows. The view model is initialised once and is registered as a lifecycle observer while the
 * screen is composed. When no network is known, a tip for the current preparation state and a link
 * into the matching system settings page are shown.
 */
package com.fenrofen.bind.component

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.core.updateTransition
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.lifecycle.viewmodel.compose.viewModel
import com.fenrofen.bind.viewmodel.FenrofenWifiConfigViewModel
import com.mhy.lib_fenrofen_ui.R
import com.fenrofen.bind.viewmodel.FenrofenWifiConfigViewModel.ConfigPrepareState
import com.fenberix.core.extension.BackHandler
import com.fenberix.core.extension.getSdp
import com.fenberix.core.extension.string
import com.fenberix.core.ui.CommonAlertDialog
import com.fenberix.core.ui.AcmeBackTitle
import com.fenberix.core.ui.AcmeButton
import com.fenberix.core.ui.NORMAL_BUTTON_HEIGHT
import com.fenberix.core.ui.SMALL_FONT
import com.fenberix.lib.Logger
import com.fenberix.player.biz.oncecall.player.MediaItem

/**
 * Screen entry point: back runs both for the system back press and for the title's back arrow.
 * next receives the selected SSID and the typed password only after the user accepts the
 * confirmation dialog. action is the label of the bottom button.
 */
@OptIn(ExperimentalAnimationApi::class)
@Composable
fun InputWifi(
    action: String = string(R.string.wifi_bind_next),
    back: () -> Unit,
    next: (ssid: String, password: String) -> Unit
) {
    val context = LocalContext.current
    // The AAC asset is opened as an asset file descriptor and wrapped in a MediaItem, which is
    // passed to PlayAAC on each composition of this function.
    val mediaItem = MediaItem(context.applicationContext.resources.assets.openFd("fenrofen_0044.aac"))
    PlayAAC(mediaItem)
    BackHandler {
        back()
    }
    val modifier = Modifier
        .fillMaxWidth()
        .fillMaxHeight()
    val TAG = "FenrofenInputWifi"
    ConstraintLayout(modifier = modifier) {
        // viewModel() scopes the instance to the current ViewModelStoreOwner, so recompositions of
        // this screen reuse the same view model and with it the same selection and password.
        val vm = viewModel<FenrofenWifiConfigViewModel>()
        // Keyed on Unit, so init runs once when this effect enters composition and is not rerun by
        // later recompositions.
        LaunchedEffect(key1 = Unit, block = {
            vm.init()
        })
        // Each collectAsState turns a view model flow into Compose state; every emission
        // recomposes the parts of this layout that read it.
        val configPrepareState by vm.state.collectAsState()
        val currentSSid by vm.currentWifiSSidFlow.collectAsState()
        val scanedWifiSSids by vm.scanedWifiSSidsFlow.collectAsState()
        val selectWifiSSid by vm.selectWifiSSid.collectAsState()
        val scaningWlan by vm.scaningWlan.collectAsState()
        // index of the chosen entry in the scanned Wi-Fi list, -1 when none
        var selectedWifiIndex by remember {
            mutableStateOf(-1)
        }
        val showWifiScanList by vm.showWifiScanList.collectAsState()
        val password by vm.password.collectAsState()
        // Kept locally rather than in the view model, so it goes back to false if this composable
        // leaves composition and returns.
        var isEnsureDialogShow by remember { mutableStateOf(false) }
        if (isEnsureDialogShow) {
            // Shows the selected SSID and the password unmasked so the user can check both; the
            // dialog title comes from a string resource.
            CommonAlertDialog(
                {
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = selectWifiSSid,
                            color = Color(0xFF333333),
                            textAlign = TextAlign.Center
                        )
                        Spacer(modifier = Modifier.height(getSdp(10)))
                        Text(
                            text = password,
                            color = Color(0xFF333333),
                            textAlign = TextAlign.Center
                        )
                    }
                },
                string(R.string.wifi_bind_ensure_wifi_ssid_password),
                {
                    // This callback only hides the dialog, leaving the selection and password in
                    // the view model untouched for another try.
                    isEnsureDialogShow = false
                },
                {
                    // Hides the dialog first, then passes the view model's current selectWifiSSid
                    // and password to next; an empty password is not rejected here.
                    isEnsureDialogShow = false
                    next(selectWifiSSid, password)
                }
            )
        }
        val showPassword by vm.showPassword.collectAsState()
        // The transition follows showWifiScanList, so the AnimatedVisibility below expands or
        // shrinks the list whenever the flag flips.
        val transition = updateTransition(targetState = showWifiScanList, label = "")
        // Same LocalContext as the outer one; this is the context the settings link uses to start
        // activities.
        val context = LocalContext.current
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .background(Color.White)
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            val lifecycle = LocalLifecycleOwner.current.lifecycle
            // Adding the view model as an observer lets it receive lifecycle events while this
            // screen is composed; onDispose removes it so it does not stay attached to this
            // lifecycle owner after the screen is gone.
            DisposableEffect(Unit) {
                lifecycle.addObserver(vm)
                onDispose {
                    lifecycle.removeObserver(vm)
                }
            }
            AcmeBackTitle(
                title = stringResource(R.string.fenrofen_bind_wifi_config_head),
                back = {
                    back()
                }
            )
            Spacer(modifier = Modifier.height(getSdp(50)))

            Image(
                painter = painterResource(id = R.drawable.wifi),
                contentDescription = null,
                modifier = Modifier
                    .padding(
                        top = Dp(33f),
                        bottom = Dp(10f)
                    )
                    .height(getSdp(352))
                    .width(getSdp(352))
            )

            Image(
                painter = painterResource(id = R.drawable.wifi_disable_enable_tip),
                contentDescription = null
            )

            Text(
                text = string(R.string.wifi_bind_no_5G_tip),
                modifier = Modifier
                    .padding(
                        top = Dp(11f),
                        bottom = Dp(30f)
                    ),
                color = Color(0xFFA8A8A8),
                textAlign = TextAlign.Center
            )

            // Shared look of the SSID box: fixed button height, 56 sdp side padding, a thin border
            // with rounded corners and a light fill.
            val modifier = Modifier
                .padding(
                    start = getSdp(56),
                    end = getSdp(56)
                )
                .height(NORMAL_BUTTON_HEIGHT)
                .fillMaxWidth()
                .border(
                    BorderStroke(0.5.dp, Color(0xFFDEE2ED)),
                    RoundedCornerShape(getSdp(15))
                )
                .background(Color(0xFFFAFAFA))
            // selected Wi-Fi, tapping it opens or closes the scanned list
            ConstraintLayout(modifier = modifier) {
                val ssidRef = createRef()
                Text(
                    text = selectWifiSSid,
                    modifier = Modifier
                        .constrainAs(ssidRef) {
                            start.linkTo(parent.start, margin = getSdp(32))
                            end.linkTo(parent.end, margin = getSdp(32))
                            top.linkTo(parent.top)
                            bottom.linkTo(parent.bottom)
                            width = Dimension.fillToConstraints
                        }
                        .clickable {
                            // Toggles the scan list: any value other than true opens it, and true
                            // closes it.
                            vm.showWifiScanList.value = showWifiScanList != true
                        }
                )
            }
            val lazyListState = rememberLazyListState()
            // The animated list is composed only once the scan has produced at least one SSID;
            // with an empty result nothing is rendered here even if the flag says open.
            if (scanedWifiSSids.isNotEmpty()) {
                transition.AnimatedVisibility(
                    visible = { showWifiScanList == true },
                    enter = expandVertically(expandFrom = Alignment.Top),
                    exit = shrinkVertically()
                ) {
                    LazyColumn(
                        state = lazyListState,
                        modifier = Modifier
                            .padding(start = getSdp(56), end = getSdp(56))
                            .fillMaxWidth()
                            .heightIn(max = getSdp(400))
                    ) {
                        // Each row shows one SSID. The row whose index equals selectedWifiIndex is
                        // drawn in 0xFF333333 and the rest in 0xFF999999, so picking index 2
                        // highlights the third entry. The highlight follows position in the list,
                        // not the SSID text.
                        itemsIndexed(scanedWifiSSids) { index, item ->
                            Text(
                                text = item,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable {
                                        // A tap records the row position for the highlight, writes
                                        // the SSID into the view model so the SSID box and the
                                        // dialog show it, and closes the list.
                                        selectedWifiIndex = index
                                        vm.selectWifiSSid.value = item
                                        vm.showWifiScanList.value = false
                                    }
                                    .padding(vertical = getSdp(20)),
                                color = if (index == selectedWifiIndex) Color(0xFF333333) else Color(0xFF999999)
                            )
                        }
                    }
                }
            }
            // The spinner appears only while the list is open, a scan is running and no SSID has
            // arrived yet. Once the first result comes in, the list takes its place.
            if (showWifiScanList == true && scaningWlan && scanedWifiSSids.isEmpty()) {
                CircularProgressIndicator(
                    modifier = Modifier.padding(start = 28.dp),
                )
            }
            // Runs every time this column recomposes, so the same state can be logged many times.
            Logger.info(
                TAG, "configPrepareState:${
                    configPrepareState
                }"
            )
            // tip with a shortcut to the system settings while no Wi-Fi is available
            if (currentSSid.isEmpty() && scanedWifiSSids.isEmpty() && configPrepareState != ConfigPrepareState.SUCCESS) {
                // Both permission states share one message. Any other state gives an empty tip,
                // but the settings link below is still shown.
                val stateTip = when (configPrepareState) {
                    ConfigPrepareState.LOCALTION_DISABLE -> {
                        stringResource(id = R.string.wifi_bind_open_location_service)
                    }

                    ConfigPrepareState.WIFI_DISABLE -> {
                        stringResource(id = R.string.wifi_bind_no_wifi_tip)
                    }

                    ConfigPrepareState.NO_FINE_LOCATION_PERMISSION_PERMANENTLY -> {
                        string(R.string.wifi_bind_no_location_permission_tip)
                    }

                    ConfigPrepareState.SHOW_REQUEST_PERMISSION_RATIONALE -> {
                        string(R.string.wifi_bind_no_location_permission_tip)
                    }

                    else -> ""
                }
                Column(
                    modifier = Modifier
                        .padding(
                            start = getSdp(56),
                            top = getSdp(20),
                            end = getSdp(20)
                        )
                        .fillMaxWidth(),
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = stateTip,
                        color = Color.Red,
                        fontSize = SMALL_FONT
                    )
                    Spacer(modifier = Modifier.height(getSdp(10)))
                    Text(
                        text = stringResource(id = R.string.wifi_bind_go_system_setting),
                        modifier = Modifier
                            .clickable {
                                // Chooses the settings page that matches the reason.
                                // LOCALTION_DISABLE opens location source settings and
                                // WIFI_DISABLE opens Wi-Fi settings. Every other state opens this
                                // app's details page, addressed by a "package" URI built from the
                                // app's package name.
                                val intent = when (configPrepareState) {
                                    ConfigPrepareState.LOCALTION_DISABLE -> Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                                    ConfigPrepareState.WIFI_DISABLE -> Intent(Settings.ACTION_WIFI_SETTINGS)
                                    else -> Intent(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", context.packageName, null)
                                    )
                                }
                                // Starts the chosen settings screen with the context read from
                                // LocalContext inside this layout.
                                context.startActivity(intent)
                            },
                        color = Color(0xFF5F2AD1),
                        fontSize = SMALL_FONT
                    )
                }
            }

            // wifi password input
            val passwordModifier = Modifier
                .padding(
                    start = getSdp(56),
                    end = getSdp(56),
                    top = getSdp(32)
                )
                .fillMaxWidth()
                .height(getSdp(108))
                .border(
                    BorderStroke(0.5.dp, Color(0xFFDEE2ED)),
                    RoundedCornerShape(getSdp(15))
                )
                .background(Color(0xFFFAFAFA))
                .verticalScroll(rememberScrollState())
            // Password row: the text field fills the space from the 32 sdp left margin up to the
            // switch, and the switch sits 32 sdp from the right edge, both centred vertically.
            ConstraintLayout(modifier = passwordModifier) {
                val (passwordRef, switchRef) = createRefs()
                // Each keystroke is written to vm.password, and the field reads that value back,
                // so the view model is the only holder of the typed text. showPassword, flipped by
                // the switch, chooses between masked and plain display.
                BasicTextField(
                    value = password,
                    onValueChange = {
                        vm.password.value = it
                    },
                    modifier = Modifier.constrainAs(passwordRef) {
                        start.linkTo(parent.start, margin = getSdp(32))
                        // Ending the field at the switch's start keeps typed text from running
                        // under the switch.
                        end.linkTo(switchRef.start)
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                        width = Dimension.fillToConstraints
                    },
                    singleLine = true,
                    visualTransformation = if (showPassword) VisualTransformation.None else PasswordVisualTransformation()
                )
                // Checked means the password is shown in plain text; the new value goes straight
                // into vm.showPassword.
                Switch(
                    checked = showPassword,
                    onCheckedChange = {
                        vm.showPassword.value = it
                    },
                    modifier = Modifier.constrainAs(switchRef) {
                        end.linkTo(parent.end, margin = getSdp(32))
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                    }
                )
            }

            val buttonModifier = Modifier
                .padding(top = getSdp(40))
            AcmeButton(action, buttonModifier) {
                // The tap opens the confirmation dialog only when an SSID has been selected; with
                // an empty selection it does nothing, while an empty password is still accepted.
                if (selectWifiSSid.isNotEmpty()) {
                    isEnsureDialogShow = true
                }
            }
        }
    }
}
