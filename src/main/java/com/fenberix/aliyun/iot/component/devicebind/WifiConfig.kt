/*
 * Builds the first of three device-binding screens, where the user picks a Wi-Fi network and types
 * its password before the next step. The screen gets a WIFIConfigAndDeviceBindViewModel, registers
 * its scan, location and receiver listeners once, and collects its flows for prepare state,
 * scanned SSIDs, the current SSID, the scanning flag and the password. Local remembered state
 * holds the chosen SSID, whether the drop-down list is open and whether the password is shown.
 * Pressing the action button checks the SSID and the prepare state, then opens a confirmation
 * dialog whose confirm action hands SSID and password to the caller's next callback.
 */
package com.fenberix.aliyun.iot.component.devicebind

import android.text.TextUtils
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.updateTransition
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.fenberix.aliyun.iot.R
import com.fenberix.aliyun.iot.bind.WIFIConfigAndDeviceBindViewModel
import com.fenberix.core.extension.BackHandler
import com.fenberix.core.extension.getSdp
import com.fenberix.core.extension.string
import com.fenberix.core.ui.AcmeButton
import com.fenberix.core.ui.CommonAlertDialog
import com.fenberix.core.ui.NORMAL_BUTTON_HEIGHT
import com.fenberix.core.ui.NORMAL_FONT
import com.fenberix.core.ui.SMALL_FONT
import com.fenberix.lib.Logger

/**
 * Composable screen body; the action argument only labels the bottom button, back is shared by the
 * system back handler and the title bar, and next receives the chosen SSID and password after the
 * user confirms them in the dialog.
 */
@Composable
fun InputWifi(
    action: String = string(R.string.wifi_bind_next),
    back: () -> Unit,
    next: (wifiSSid: String, password: String) -> Unit
) {

    // Sends back presses to the same back callback that the title bar's back action uses.
    BackHandler { back() }

    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
    ) {


        // viewModel() returns the instance stored in the nearest ViewModelStoreOwner, so
        // recompositions and the lifecycle observer below all talk to the same model.
        val model = viewModel<WIFIConfigAndDeviceBindViewModel>()

        // Keyed on Unit, so the three registrations run once when this content enters composition;
        // the receiver and location listener are unregistered in the DisposableEffect's onDispose
        // further down.
        LaunchedEffect(Unit) {
            model.run {
                regNetScanResultListener()
                regLocationListener()
                regReceiver()
            }
        }

        val state = model.state.collectAsState()

        val currentWifiSSidFlow = model.currentWifiSSidFlow.collectAsState()

        /**
         * 用户进入页面以后，是否一直没改变过wifi选择框的值
         */
        val userNeverChangeSelectedWifiSSid = remember {
            mutableStateOf(true)
        }

        /**
         * 扫描wifi的结果
         */
        val scanedWifiSSidsFlow = model.scanedWifiSSidsFlow.collectAsState()

        /**
         * 当前选中的wifi
         */
        val currentWifiSSidFlowValue = model.currentWifiSSidFlow.collectAsState("").value

        // Runs on every recomposition, not only when the SSID changes.
        Logger.info(TAG, "selectWifiSSidByDefault:$currentWifiSSidFlowValue")

        // remember keeps only the value seen on the first composition; a current SSID that arrives
        // later is adopted by the check just below.
        val selectedWifiSSid = remember {
            mutableStateOf(currentWifiSSidFlowValue)
        }

        // Adopts the connected SSID at most once: selection still empty, current SSID known, flag
        // still true. Example: first frame current "" gives selection ""; a later emission
        // "HomeNet" sets selection "HomeNet" and clears the flag, so later emissions never
        // overwrite it, and a user pick is non-empty so it is never replaced either.
        if (TextUtils.isEmpty(selectedWifiSSid.value) && currentWifiSSidFlowValue.isNotEmpty() && userNeverChangeSelectedWifiSSid.value) {
            selectedWifiSSid.value = currentWifiSSidFlowValue
            userNeverChangeSelectedWifiSSid.value = false
        }

        // Read together with the list-open flag and the scan results to decide whether the
        // progress spinner appears.
        val scaningWlan = model.scaningWlan.collectAsState()

        /**
         * 选择wifi输入框展开状态
         */
        val showWiFiList = remember {
            // Three-valued: -1 at start and after picking an entry, 1 when the arrow opened the
            // list, 2 when the arrow closed it; only 1 counts as open.
            mutableStateOf(
                -1
            )
        }

        /**
         * 展开无可选wifi
         */
        val isNoWiFiList = remember {
            // The starting value is replaced by the next statement on every composition, so this
            // flag always equals whether showWiFiList is 1.
            mutableStateOf(selectedWifiSSid.value.isEmpty())
        }
        isNoWiFiList.value = showWiFiList.value == 1

        /**
         * wifi密码
         */
        val password = model.password.collectAsState("")

        /**
         * 是否显示确认信息的弹窗
         */
        val showConfirmWifiAndPassword = remember { mutableStateOf(false) }

        // The dialog is composed only while the flag is true; both buttons reset it, so it closes
        // on either choice.
        if (showConfirmWifiAndPassword.value) {
            CommonAlertDialog(
                content = {
                    val string0 = string(R.string.wifi_bind_wifi_ssid)
                    val string1 = selectedWifiSSid.value
                    val string2 = string(R.string.a_double_quote)
                    val string3 = password.value
                    val string4 = string(R.string.b_double_quote)
                    val msg = string0 + string1 + string2 + string3 + string4
                    Text(
                        text = buildAnnotatedString {
                            append(msg)
                            // The red span starts after the label and SSID and ends after the
                            // password, covering string2 and the password. Example: string0 of
                            // length 6, SSID "Home" and string2 of length 1 give start 10; with
                            // password "abc" the end is 14, so string4 stays uncoloured.
                            addStyle(
                                style = SpanStyle(
                                    color = Color.Red
                                ),
                                start = (string0 + string1).length,
                                end = (string0 + string1 + string2 + string3).length
                            )
                        }
                    )
                },
                title = string(R.string.wifi_bind_ensure_wifi_ssid_password),
                cancel = {
                    showConfirmWifiAndPassword.value = false
                },
                confirm = {
                    showConfirmWifiAndPassword.value = false
                    next(selectedWifiSSid.value, password.value)
                }
            )
        }

        val isChangeConfigFailed = remember { mutableStateOf(true) }

        // The transition targets the list-open flag and drives the AnimatedVisibility that expands
        // or shrinks the SSID list.
        val transition = updateTransition(targetState = isNoWiFiList.value, label = "")


        val context = LocalContext.current

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .background(Color.White)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // 获取生命周期
            val lifecycle = LocalLifecycleOwner.current.lifecycle
            // 使用 DisposableEffect 订阅生命周期事件
            DisposableEffect(Unit) {
                // 注册监听器
                val observer = object : LifecycleEventObserver {
                    // Only ON_RESUME is acted on. An observer added to a Lifecycle is brought up
                    // to the current state, so resume() also runs right after registration when
                    // the screen is already resumed.
                    override fun onStateChanged(
                        source: LifecycleOwner,
                        event: Lifecycle.Event
                    ) {
                        when (event) {
                            Lifecycle.Event.ON_RESUME -> {
                                model.resume()
                            }
                            else -> {}
                        }
                    }
                }
                lifecycle.addObserver(observer)
                // 在 Composable 被销毁时移除监听器
                onDispose {
                    lifecycle.removeObserver(observer)
                    // Pairs with the registrations made in the LaunchedEffect near the top,
                    // undoing the receiver and location listener when this content leaves
                    // composition.
                    model.unRegisterReceiverAndLocationListener()
                }
            }

            // Step 1 of 3 of the binding flow; the title's back action calls the same back
            // callback as the system back press.
            BindDeviceTitle(
                title = string(R.string.wifi_bind_select_wifi),
                currentStep = 1,
                totalStep = 3,
                back = {
                    back()
                }
            )

            Image(
                painter = painterResource(R.drawable.wifi),
                contentDescription = null,
                modifier = Modifier
                    .padding(top = 33.dp, bottom = 10.dp)
                    .height(getSdp(352))
                    .width(getSdp(352))
            )

            Image(
                painter = painterResource(R.drawable.wifi_disable_enable_tip),
                contentDescription = null,
            )

            Text(
                text = string(R.string.wifi_bind_no_5G_tip),
                modifier = Modifier.padding(top = 11.dp, bottom = 30.dp),
                color = Color(0xFFA8A8A8),
                textAlign = TextAlign.Center
            )

            // Fixed-height bordered box that shows the chosen SSID, with a Wi-Fi icon on the left
            // and the drop-down arrow on the right.
            ConstraintLayout(
                modifier = Modifier
                    .padding(start = getSdp(56), end = getSdp(56))
                    .height(NORMAL_BUTTON_HEIGHT)
                    .fillMaxWidth()
                    .border(
                        BorderStroke(0.5.dp, Color(0xFFDEE2ED)),
                        RoundedCornerShape(getSdp(15))
                    )
                    .background(Color(0xFFFAFAFA))
            ) {

                val iconWidthDp = getSdp(64)

                // wifi图标
                Image(
                    painter = painterResource(R.drawable.wifi_icon),
                    contentDescription = null,
                    modifier = Modifier
                        .constrainAs(createRef()) {
                            start.linkTo(parent.start, margin = getSdp(24))
                            top.linkTo(parent.top, margin = getSdp(22))
                            bottom.linkTo(parent.bottom, margin = getSdp(22))
                        }
                        .width(iconWidthDp)
                )

                // wifi选择框
                val margin = 10
                // The arrow is the only control that opens or closes the list; picking an entry
                // closes it separately.
                Image(
                    painter = painterResource(R.drawable.down_up_arrow),
                    contentDescription = null,
                    modifier = Modifier
                        .constrainAs(createRef()) {
                            top.linkTo(parent.top, margin = getSdp(24))
                            end.linkTo(parent.end, margin = getSdp(margin))
                        }
                        .clickable {
                            // Any value other than 1 opens the list and 1 closes it as 2. Example
                            // sequence: -1 → 1 (open) → 2 (closed) → 1 (open again).
                            if (showWiFiList.value != 1) {
                                showWiFiList.value = 1
                            } else {
                                showWiFiList.value = 2
                            }
                        }
                )

                // wifi选择框文字
                Text(
                    text = selectedWifiSSid.value,
                    modifier = Modifier.constrainAs(createRef()) {
                        top.linkTo(parent.top, margin = getSdp(10))
                        // Start and end margins keep the SSID text between the Wi-Fi icon and the
                        // arrow; long names are cut with an ellipsis on one line.
                        start.linkTo(parent.start, margin = getSdp(96))
                        end.linkTo(parent.end, margin = getSdp(66))
                    },
                    color = Color(0xFF6E7582),
                    fontSize = NORMAL_FONT,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )

                // 当前wifi频次要求 Tag
                Image(
                    painter = painterResource(R.drawable.suggest_5g),
                    contentDescription = null,
                    modifier = Modifier.constrainAs(createRef()) {
                        top.linkTo(parent.top, margin = getSdp(41))
                        end.linkTo(parent.end)
                    }
                )
            }

            val lazyListState = rememberLazyListState()

            // With no scan results the list is not composed at all, so the open state alone shows
            // nothing and the spinner below takes its place.
            if (scanedWifiSSidsFlow.value.isNotEmpty()) {
                transition.AnimatedVisibility(
                    visible = { isNoWiFiList.value },
                    enter = expandVertically(
                        expandFrom = Alignment.Top
                    ),
                    exit = shrinkVertically()
                ) {
                    // Height is capped at 162 dp, so a long scan result scrolls inside the list
                    // instead of stretching the page.
                    LazyColumn(
                        state = lazyListState,
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(0.dp, 162.dp)
                            .padding(start = 60.dp, bottom = 20.dp)
                    ) {
                        // Each SSID row is clickable; tapping it selects the SSID and sets
                        // showWiFiList to -1, which closes the list through the transition.
                        items(scanedWifiSSidsFlow.value) {
                            Text(
                                text = it,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable {
                                        selectedWifiSSid.value = it
                                        showWiFiList.value = -1
                                    }
                                    .padding(vertical = 10.dp),
                                color = Color(0xFF6E7582)
                            )
                            Divider(
                                color = Color(0xFFDCE7F2),
                                modifier = Modifier
                                    .padding(vertical = 10.dp)
                                    .width(300.dp)
                            )
                        }
                    }
                    // A plain local set to true in each composition of this content, not kept with
                    // remember.
                    var firstStartRender = true
                    // Runs when the list's item count changes. Example: selected "B" in ["A", "B",
                    // "C"] scrolls to index 1; a selection not in the list gives -1 and no scroll.
                    LaunchedEffect(lazyListState.layoutInfo.totalItemsCount) {
                        // With zero items the list is reset to its top before the selected-SSID
                        // lookup runs.
                        if (lazyListState.layoutInfo.totalItemsCount == 0) {
                            lazyListState.scrollToItem(0)
                        }
                        if (firstStartRender) {
                            // 滚动到上次选中的wifi位置
                            val index =
                                scanedWifiSSidsFlow.value.indexOfFirst { s -> s == selectedWifiSSid.value }
                            if (index != -1) {
                                lazyListState.scrollToItem(index)
                            }
                            firstStartRender = false
                        }
                    }
                }
            }

            // The spinner shows only while the list is open, a scan is running and no SSID has
            // arrived yet; the first result replaces it with the list.
            if (isNoWiFiList.value && scaningWlan.value) {
                if (scanedWifiSSidsFlow.value.isEmpty()) {
                    CircularProgressIndicator(
                        modifier = Modifier.padding(start = 28.dp)
                    )
                }
            }

            Logger.info(TAG, "configPrepareState:${state.value}")
            // Any prepare state other than SUCCESS shows a red hint and a link to system settings.
            // States without their own message fall to the else branch, giving an empty hint while
            // the link is still shown.
            if (state.value != WIFIConfigAndDeviceBindViewModel.ConfigPrepareState.SUCCESS) {
                val msg = when (state.value) {
                    WIFIConfigAndDeviceBindViewModel.ConfigPrepareState.LOCALTION_DISABLE -> {
                        stringResource(R.string.wifi_bind_open_location_service)
                    }

                    WIFIConfigAndDeviceBindViewModel.ConfigPrepareState.WIFI_DISABLE -> {
                        stringResource(R.string.wifi_bind_no_wifi_tip)
                    }

                    // Both permission states, the permanent refusal and the rationale case, show
                    // the same location-permission text.
                    WIFIConfigAndDeviceBindViewModel.ConfigPrepareState.NO_FINE_LOCATION_PERMISSION_PERMANENTLY -> {
                        string(R.string.wifi_bind_no_location_permission_tip)
                    }

                    WIFIConfigAndDeviceBindViewModel.ConfigPrepareState.SHOW_REQUEST_PERMISSION_RATIONALE -> {
                        string(R.string.wifi_bind_no_location_permission_tip)
                    }

                    else -> {
                        ""
                    }
                }

                Column(
                    modifier = Modifier
                        .padding(
                            start = getSdp(56),
                            top = getSdp(20),
                            end = getSdp(20)
                        )
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = msg,
                        color = Color.Red,
                        fontSize = SMALL_FONT
                    )
                    Spacer(modifier = Modifier.height(getSdp(10)))
                    Text(
                        text = stringResource(R.string.wifi_bind_go_system_setting),
                        modifier = Modifier.clickable {
                            // setLocation is true only when the state is LOCALTION_DISABLE; every
                            // other failing state passes false.
                            SystemUtil.toSystemSetting(
                                context,
                                setLocation = state.value == WIFIConfigAndDeviceBindViewModel.ConfigPrepareState.LOCALTION_DISABLE
                            )
                        },
                        color = Color(0xFF5F2AD1),
                        fontSize = SMALL_FONT
                    )
                }
            }

            // Bordered box holding the lock icon, the password field and the eye icon that toggles
            // visibility.
            ConstraintLayout(
                modifier = Modifier
                    .padding(start = getSdp(56), top = getSdp(32), end = getSdp(56))
                    .fillMaxWidth()
                    .height(getSdp(108))
                    .border(
                        BorderStroke(0.5.dp, Color(0xFFDEE2ED)),
                        RoundedCornerShape(getSdp(15))
                    )
                    .background(Color(0xFFFAFAFA))
                    .verticalScroll(rememberScrollState())
            ) {

                // wifi密码是否显示状态
                val passWordVisible = remember {
                    // Starts true, but the password is shown in plain text only once the model's
                    // first-time flag is also false; the eye icon and the field both test the same
                    // two values.
                    mutableStateOf(true)
                }

                // wifi密码图标
                Image(
                    painter = painterResource(R.drawable.ic_password),
                    contentDescription = null,
                    modifier = Modifier
                        .constrainAs(createRef()) {
                            top.linkTo(parent.top, margin = getSdp(28))
                            start.linkTo(parent.start, margin = getSdp(24))
                        }
                )

                val passwordFirstTimeToShowInWifiConfigPage =
                    model.passwordFirstTimeToShowInWifiConfigPage.collectAsState()

                // 密码旁边的眼睛图标
                Image(
                    painter =
                    if (!passwordFirstTimeToShowInWifiConfigPage.value && passWordVisible.value) {
                        // The open-eye picture matches the plain-text case of the field's
                        // transformation, so icon and text always agree.
                        painterResource(R.drawable.show_password)
                    } else {
                        painterResource(R.drawable.hide_password)
                    },
                    contentDescription = null,
                    modifier = Modifier
                        .constrainAs(createRef()) {
                            top.linkTo(parent.top, margin = getSdp(33))
                            end.linkTo(parent.end, margin = getSdp(25))
                        }
                        .clickable {
                            // Tapping the eye only flips the local flag; it has no visible effect
                            // while the model's first-time flag is still true.
                            passWordVisible.value = !passWordVisible.value
                        }
                )

                // The constant key makes this run once per entry into composition, so the field
                // starts empty even if the model kept an earlier password.
                LaunchedEffect(key1 = true) {
                    model.clearPassword()
                }

                val focusRequester = remember { FocusRequester() }

                // Keyed on the password text, so it runs once when first composed and again on
                // each change, each time setting the model's flag to false.
                LaunchedEffect(key1 = password.value) {
                    // when editing, show password
                    model.passwordFirstTimeToShowInWifiConfigPage.value = false
                }

                // The field shows the model's password flow and writes edits back through
                // setInputPassword, so typed text appears once the flow emits the new value.
                BasicTextField(
                    value = password.value,
                    onValueChange = { model.setInputPassword(it) },
                    modifier = Modifier
                        .constrainAs(createRef()) {
                            top.linkTo(parent.top, margin = getSdp(29))
                            start.linkTo(parent.start, margin = getSdp(58))
                            end.linkTo(parent.end, margin = getSdp(94))
                            height = Dimension.fillToConstraints
                        }
                        .onGloballyPositioned {
                            // Focus is requested each time the field's layout position is
                            // reported, which puts the cursor in the password field when the
                            // screen lays out.
                            focusRequester.requestFocus()
                        }
                        .focusRequester(focusRequester)
                        .onFocusChanged { focusState ->
                            isChangeConfigFailed.value =
                                focusState.isFocused
                        },
                    visualTransformation =
                    if (passWordVisible.value && !passwordFirstTimeToShowInWifiConfigPage.value) {
                        VisualTransformation.None
                    } else {
                        PasswordVisualTransformation()
                    },
                    textStyle = TextStyle(color = Color(0xFF29384A), fontSize = NORMAL_FONT)
                )
            }

            /**
             * 下一步按钮
             */
            AcmeButton(
                text = action,
                modifier = Modifier.padding(top = getSdp(40)),
                onClick = {
                    val configPrepare =
                        (state.value == WIFIConfigAndDeviceBindViewModel.ConfigPrepareState.SUCCESS)
                    if (TextUtils.isEmpty(selectedWifiSSid.value)) {
                        // The SSID check comes first: with no network chosen the user gets this
                        // tip even if the prepare state is also failing.
                        string(R.string.wifi_bind_choose_wifi_tip)
                            .let {
                                ShowTip(it, CustomToast.TOAST_ERROR)
                            }
                    } else if (!configPrepare) {
                        // A chosen SSID with any prepare state other than SUCCESS gives this tip,
                        // and the dialog stays closed.
                        string(R.string.wifi_bind_please_ensure_wlan_on)
                            .let {
                                ShowTip(it, CustomToast.TOAST_ERROR)
                            }
                    } else {
                        // Only a non-empty SSID plus SUCCESS reaches the confirmation dialog; next
                        // is called from the dialog's confirm action, not from here.
                        showConfirmWifiAndPassword.value = true
                    }
                }
            )

        } // ----- end of Column -----

    } // ----- end of ConstraintLayout -----
}
