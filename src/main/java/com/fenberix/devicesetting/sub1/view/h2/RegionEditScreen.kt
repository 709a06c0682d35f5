/*
 * Builds the Compose screen for editing detection regions over a camera snapshot, with one
 * detection type's name passed in. RegionEditScreen wires the RegionEditViewModel's UI state and
 * callbacks into RegionEditPage, which stacks a 16:9 image with a gesture overlay (TopImage) above
 * a switch and editing controls (BottomOperationArea). Pointer drags, taps, add, delete and
 * "complete" actions all go back to the view model, which owns the region list and selection. The
 * overlay and the controls below the switch appear only while the detection switch is on.
 * TransformableRegion draws one region box with its own move and resize drags.
 */
package com.fenberix.devicesetting.sub1.view.h2

import android.content.res.Resources
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.fenberix.core.ui.CommonAlertDialog
import com.fenberix.devicesetting.R
import com.fenberix.devicesetting.sub1.vm.RegionEditViewModel
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import com.fenberix.common.view.getColorMainBg
import com.fenberix.core.ui.BackTopBar
import com.fenberix.core.ui.LoadingOrErrorWrapper
import com.fenberix.core.ui.RegionEditData
import com.fenberix.devicesetting.sub1.vm.RegionEditModelState
import com.fenberix.lib.Logger
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import com.fenberix.core.ui.drawRect
import com.fenberix.core.util.ImageLoadUtil
import com.fenberix.devicesetting.sub1.SubSettingsNav
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.ui.text.TextStyle
import com.fenberix.common.view.getColorGray
import com.fenberix.core.extension.getStu
import com.fenberix.core.extension.sdp
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import com.fenberix.common.view.colorGray
import com.fenberix.constant.cornerRadius
import com.fenberix.core.extension.getSdp
import com.fenberix.core.extension.noIndicatorClickable
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import com.fenberix.core.ui.dashedBorder
import kotlin.math.abs
import kotlin.math.roundToInt
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.viewmodel.compose.viewModel
import com.fenberix.devicesetting.sub1.vm.data.FakeSettingsRepository
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ButtonDefaults
import androidx.compose.ui.text.font.FontWeight
import com.fenberix.common.view.colorPurple
import com.fenberix.constant.pageHSidePadding
import com.fenberix.core.extension.stu
import com.fenberix.core.ui.SMSwitch

/**
 * Prefix put in front of every log line written from this file, so the page's messages can be
 * filtered together.
 */
private val logTag = "devuser->RegionEditScreen"

@Composable
fun RegionEditScreen(
    onBack: () -> Unit = {},
    viewModel: RegionEditViewModel,
    detectTypeName: String
) {
    // Keyed on Unit, so the view model is initialised once when this composable enters
    // composition, not on every recomposition.
    LaunchedEffect(Unit) {
        viewModel.regionEditInit(detectTypeName)
    }
    // Each new state emitted by the view model recomposes the page; the list, switch, loading and
    // error flags are all read from this one value.
    val uiState = viewModel.regionEditUIState.collectAsState()
    // Local UI state only; it decides whether the delete confirmation is shown and is not kept in
    // the view model.
    var showDeleteDialog = remember { mutableStateOf(false) }
    RegionEditPage(
        name = detectTypeName,
        mixState = uiState.value,
        regionEditDataList = uiState.value.regionList,
        checked = uiState.value.detectSwitch,
        refresh = { viewModel.regionEditInit(detectTypeName) },
        onCheckedChange = { viewModel.changeDetectSwitch(detectTypeName, it) },
        onBack = onBack,
        addNew = {
            viewModel.addNew()
        },
        deleteCurrent = {
            if (uiState.value.regionList.size > 0 && uiState.value.selectRegion != null) {
                // The confirmation is only offered when a region exists and one is selected;
                // otherwise the user just gets a toast and nothing is deleted.
                showDeleteDialog.value = true
            } else {
                viewModel.showToast(R.string.sm_settings_delete_current_region2)
            }
        },
        block = {
            // Drag handling runs first; transform detection starts once it returns
            detectDragGestures(
                onDragStart = { viewModel.onDragStart(it) },
                onDragEnd = { viewModel.onDragEnd() },
                onDragCancel = { viewModel.onDragEnd() },
                onDrag = RegionEditDragAction(viewModel)
            )

            detectTransformGestures(onGesture = { _, _, _, _ -> })
        },
        onTap = viewModel::onTap
    ) {
        // Edit area is the full screen width at a 16:9 ratio
        viewModel.completeEditRegion(
            detectTypeName,
            Resources.getSystem().displayMetrics.widthPixels,
            (Resources.getSystem().displayMetrics.widthPixels * 9 / 16f).toInt()
        )
    }

    // Shown on top of the page whenever the flag is set; both cancel and confirm clear the flag
    // first, so the dialog closes before the deletion runs.
    if (showDeleteDialog.value) {
        // The cancel lambda is remembered against the state holder, so the same lambda instance is
        // reused across recompositions.
        CommonAlertDialog(
            title = stringResource(R.string.sm_settings_delete_current_region),
            cancel = remember(showDeleteDialog) { { showDeleteDialog.value = false } },
            confirm = {
                showDeleteDialog.value = false
                viewModel.deleteCurrentSelectEditRegion()
            }
        )
    }
}

/**
 * Stateless page body: every parameter has a default, so it can be rendered without a view model
 * (the preview below calls it with no arguments).
 */
@Composable
fun RegionEditPage(
    name: String = "",
    mixState: RegionEditModelState = RegionEditModelState(),
    regionEditDataList: MutableList<RegionEditData> = mutableListOf(),
    checked: Boolean = false,
    refresh: () -> Unit = {},
    onCheckedChange: (Boolean) -> Unit = {},
    onBack: () -> Unit = {},
    addNew: () -> Unit = {},
    deleteCurrent: () -> Unit = {},
    key1: Any? = null,
    block: suspend PointerInputScope.() -> Unit = {},
    onTap: ((Offset) -> Unit)? = null,
    completeEditRegion: () -> Unit = {},
) {
    // Maps the detection type name to a string resource, so the top bar and the switch row show a
    // translated label instead of the raw name.
    val translateName = stringResource(translateName(name))
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(getColorMainBg()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        //toolbar
        BackTopBar(translateName, onBack = onBack)
        // Logged on every recomposition of this column, which shows how the loading and error
        // flags change over time.
        Logger.info("$logTag RegionEditPage: ${mixState.loading} ${mixState.hasError}")
        // Loading, error and a retry callback go to the wrapper; refresh re-runs the same view
        // model init that the screen launches on entry.
        LoadingOrErrorWrapper(mixState.loading, mixState.hasError, refresh) {
            Column() {
                // The tap callback is wrapped by RegionEditTapAction before it reaches the
                // overlay, while drag and transform handling arrive as the raw block.
                TopImage(mixState, checked, key1, block, RegionEditTapAction(onTap), regionEditDataList)

                BottomOperationArea(
                    translateName,
                    checked,
                    onCheckedChange,
                    addNew,
                    deleteCurrent,
                    completeEditRegion
                )
            }
        }
    }
}


/**
 * The image and the overlay share one Box and the same 16:9 ratio, so region coordinates on the
 * overlay line up with the picture under it.
 */
@Composable
private fun TopImage(
    state: RegionEditModelState,
    checked: Boolean,
    key: Any?,
    block: suspend PointerInputScope.() -> Unit,
    onTap: (Offset) -> Unit,
    regionEditDataList: List<RegionEditData>
) {
    // Clipping keeps regions dragged past the edge from drawing outside the picture area.
    Box(modifier = Modifier.clipToBounds()) {
        // Crop scaling fills the 16:9 box; the same small drawable is used while loading and on
        // failure, and failures are only logged.
        AsyncImage(
            model = state.picUrl, contentDescription = "",
            imageLoader = ImageLoadUtil.imageLoader,
            modifier = Modifier
                .aspectRatio(16f / 9f),
            placeholder = painterResource(id = com.fenberix.main.R.drawable.sm_common_small_img),
            error = painterResource(id = com.fenberix.main.R.drawable.sm_common_small_img),
            onError = { errorState: AsyncImagePainter.State.Error ->
                Logger.info(
                    "$logTag AsyncImage, url=${state.picUrl} state=${errorState.result.throwable}"
                )
            },
            contentScale = ContentScale.Crop,
        )

        // With detection switched off, no overlay exists, so regions are neither drawn nor
        // reachable by touch.
        if(checked) {
            // Modifier order matters here: the drag/transform block and the tap detector are
            // installed before the rectangle drawing, so all of them cover the same 16:9 area.
            Box(
                modifier = Modifier
                    .aspectRatio(16f / 9f)
                    .pointerInput(key, block)
                    .pointerInput(Unit, remember<suspend PointerInputScope.() -> Unit>(onTap) {
                        {
                            // Only taps are detected in this scope; drags are handled by the block
                            // from the screen's pointerInput above.
                            detectTapGestures { offset ->
                                onTap(offset)
                            }
                        }
                    })
                    .drawRect(
                        2.dp,
                        5.dp,
                        SolidColor(Color.White),
                        RoundedCornerShape(4.dp),
                        8.dp,
                        2.dp,
                        regionEditDataList
                    )
                    .clipToBounds()
            )
        }
    }
}

/**
 * Compares against enum constant names, e.g. "DETECT_HUMAN" returns sm_settings_detect2.
 */
fun translateName(name: String): Int {
    if(name == SubSettingsNav.DETECT_MOVE.name) {
        return R.string.sm_settings_detect1
    } else if(name == SubSettingsNav.DETECT_HUMAN.name) {
        return R.string.sm_settings_detect2
    } else if(name == SubSettingsNav.DETECT_AI_FENCE.name) {
        return R.string.sm_settings_detect3
    } else if(name == SubSettingsNav.CAMERA_LENS_COVERED.name) {
        return R.string.sm_settings_detect4
    }
    // Any name that matches none of the four checks falls back to the same label as
    // CAMERA_LENS_COVERED.
    return R.string.sm_settings_detect4
}

// Draws the manipulation insets guide: a heading and two rows, each with
// a hint text and an illustration.
@Composable
private fun ManipulationInsets() {
    // Heading in a fixed grey, with its size taken from getStu.
    Text(text = "绘制示意", style = TextStyle(color = Color(0xFF999999), fontSize = getStu(24)))
    // First guide row: a hint for selecting and moving a region next to its illustration, on a
    // white rounded card.
    Row(
        Modifier
            .padding(top = 20.sdp)
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(15.sdp)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = "点击选中并拖动区域",
            Modifier.padding(30.dp),
            style = TextStyle(fontSize = getStu(24), color = getColorGray())
        )
        Column(
            Modifier.padding(top = 20.sdp, bottom = 20.sdp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Image(
                painter = painterResource(id = R.drawable.sm_settings_region_move),
                "wdr",
                Modifier
                    .width(260.sdp)
                    .height(172.sdp)
            )
        }
    }
    // Second guide row, same layout as the first, for resizing a region by dragging the dot.
    Row(
        Modifier
            .padding(top = 20.sdp)
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(15.sdp)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = "拖动圆点调整区域大小",
            Modifier.padding(30.dp),
            style = TextStyle(fontSize = getStu(24), color = getColorGray())
        )
        // Unlike the first row, this column has only top padding, so the image sits flush with the
        // card bottom.
        Column(
            Modifier.padding(top = 20.sdp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Image(
                painter = painterResource(id = R.drawable.sm_settings_region_edit_enlarge),
                "wdr",
                Modifier
                    .width(227.sdp)
                    .height(191.sdp)
            )
        }
    }
}

/**
 * Two click targets split by a thin vertical divider; SpaceEvenly spreads the three children
 * across the full width.
 */
@Composable
private fun MiddleButtons(addNew: () -> Unit, deleteCurrent: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(cornerRadius))
            .padding(
                horizontal = 0.dp,
                vertical = getSdp(30)
            ),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {

        Row(
            modifier = Modifier.noIndicatorClickable {
                // Adding is delegated entirely; the view model decides where the new region
                // starts.
                addNew.invoke()
            },
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(id = R.drawable.sm_settings_region_add),
                contentDescription = "wdr",
                modifier = Modifier
                    .padding(getSdp(16))
                    .size(getSdp(45))
            )
            Text(text = "添加区域")
        }

        // Width 1 and height 110 in getSdp units, used as a separator line between the two
        // actions.
        Spacer(
            modifier = Modifier
                .background(colorGray)
                .width(getSdp(1))
                .height(getSdp(110))
        )

        Row(
            modifier = Modifier.noIndicatorClickable {
                // Goes to the screen's deleteCurrent, which checks for a selection before asking
                // for confirmation.
                deleteCurrent.invoke()
            },
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(id = R.drawable.sm_settings_region_delete),
                contentDescription = "wdr",
                modifier = Modifier
                    .padding(getSdp(16))
                    .size(getSdp(45))
            )
            Text(text = "删除")
        }
    }
}

/**
 * 区域编辑画布，负责展示变换后的区域与手势。
 */
@Composable
fun TransformableRegion(
    regionData: RegionEditData,
    selected: Boolean = false,
    updateOffsetXY: (RegionEditData, Float, Float) -> Unit = { _, _, _ -> },
    updateWH: (RegionEditData, Dp, Dp) -> Unit = { _, _, _ -> },
    onSelect: (RegionEditData) -> Unit = { }
) {
    // These are state holders; reading .value inside the offset lambda below means a move only
    // re-runs layout, not the whole composable.
    val offsetX = regionData.offsetX
    val offsetY = regionData.offsetY
    Logger.info("jdoe-> offsetX--> ${regionData.widthDp.value}, ${regionData.widthDp.value.value}")
    // abs keeps the box drawable when a resize drag makes the stored size negative, e.g. a widthDp
    // of -40dp is shown as 40dp wide.
    val width = Dp(abs(regionData.widthDp.value.value))
    val height = Dp(abs(regionData.heightDp.value.value))

    Logger.info("jdoe-> width=$width, height=$height")

    val selectBorderColor = Color.White
    // The selected region gets a 5 sdp border, others 2 sdp.
    val selectBorderWidth = (if (selected) 5 else 2).sdp

    // 外层Box控制大小位置
    Box(
        modifier = Modifier
            .noIndicatorClickable {
                // Clicking anywhere in the outer box selects this region through the caller.
                onSelect.invoke(regionData)
            }
            .offset { IntOffset(offsetX.value.roundToInt(), offsetY.value.roundToInt()) }
            .width(width)
            .height(height)
            .rotate(degrees = 0f) // 旋转后尺寸不变 进行判定此时可不考虑旋转
            .clipToBounds()
    ) {
        // 中间Box负责背景与拖动
        Box(
            modifier = Modifier
                .fillMaxSize()
                .noIndicatorClickable {
                    onSelect.invoke(regionData)
                }
                .padding(bottom = 7.sdp, end = 7.sdp)
                .background(
                    color = Color(0x615F2AD1)
                )
                .pointerInput(Unit) {
                    // Consuming each change stops the same drag from reaching outer detectors; the
                    // raw pixel delta of each event goes to updateOffsetXY.
                    detectDragGestures { change, dragAmount ->
                        change.consume()
                        updateOffsetXY.invoke(regionData, dragAmount.x, dragAmount.y)
                    }
                },
        ) {
            // 里面Box控制边框
            if (selected) {
                // Selected regions get a dashed border, unselected ones a solid border of the same
                // colour.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .dashedBorder(selectBorderWidth, selectBorderColor, MaterialTheme.shapes.medium, 4.dp, 4.dp)
                )
            } else {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .border(width = selectBorderWidth, color = selectBorderColor)
                )
            }
        }
        // A 50 sdp touch area in the bottom-end corner is the resize handle; only the 14 sdp white
        // dot inside it is drawn.
        Box(modifier = Modifier
            .align(Alignment.BottomEnd)
            .size(50.sdp)
            .pointerInput(Unit) {
                detectDragGestures { change, dragAmount ->
                    change.consume()
                    // The pixel delta is converted to Dp with the current density before being
                    // passed on, so updateWH works in the same units as widthDp and heightDp.
                    updateWH.invoke(regionData, dragAmount.x.toDp(), dragAmount.y.toDp())
                }
            }) {
            Box(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .size(14.sdp)
                    .background(Color.White, CircleShape)
            )
        }

    }
}

/**
 * Two-button dialog; the callers decide what saving or discarding means.
 */
@Composable
fun ConfirmDialog2(onConfirm: () -> Unit, onCancel: () -> Unit) {
    // onDismissRequest does nothing, so tapping outside or pressing back leaves the dialog open;
    // only the two buttons close it.
    AlertDialog(
        onDismissRequest = {  },
        confirmButton = {
            Button(onClick = { onConfirm() }) {
                Text(text = "儲存區域設定")
            }
        },
        dismissButton = {
            Button(onClick = { onCancel() }) {
                Text(text = "放棄")
            }
        },
        title = {
            Text(text = "再見！")
        },
        text = {
            Text(text = "外框儲存了嗎?")
        }
    )
}

@Preview
@Composable
fun PreviewRegionEditScreen() {
    // Uses a fake repository so the preview can build the view model without real device data.
    val viewModel: RegionEditViewModel = viewModel(
        factory = RegionEditViewModel.provideFactory(FakeSettingsRepository(), "", "", "", null)
    )

    LaunchedEffect(Unit) {
        // Loads initial region data for the human-detection type inside the preview's coroutine.
        viewModel.getInitRegionEditData(
            SubSettingsNav.DETECT_HUMAN.name
        )
    }

    viewModel.regionEditUIState.collectAsState()

    val dataList = mutableListOf<RegionEditData>()
    dataList.add(RegionEditData(mutableStateOf(0f), mutableStateOf(0f), mutableStateOf(
        180.sdp), mutableStateOf(180.sdp)))

    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // Rendered with all defaults, so the page shows an empty list with the switch off.
        RegionEditPage()
    }
}

/**
 * Holds the switch row and, only while the switch is on, the scrollable editing controls.
 */
@Composable
private fun BottomOperationArea(
    translateName: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    addNew: () -> Unit,
    deleteCurrent: () -> Unit,
    completeEditRegion: () -> Unit
) {
    Column(
        modifier = Modifier
            .padding(horizontal = pageHSidePadding)
            .padding(top = 20.sdp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier
                .height(108.sdp)
                .background(Color.White, RoundedCornerShape(cornerRadius))
                .padding(
                    start = 16.sdp,
                    end = 16.sdp,
                ),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Text(text = translateName)

            // The weighted spacer takes all free width, pushing the switch to the row's end.
            Spacer(modifier = Modifier.weight(1f))

            // Toggling goes straight to the caller; on the screen this is the view model's
            // changeDetectSwitch for the same type name.
            SMSwitch(
                checked = checked,
                onCheckedChange = onCheckedChange
            )
        }

        if (checked) {
            // Scrolls so the buttons, guide and complete button stay reachable on short screens.
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Spacer(modifier = Modifier.height(20.sdp))

                MiddleButtons(
                    addNew,
                    deleteCurrent
                )

                Spacer(modifier = Modifier.height(20.sdp))

                ManipulationInsets()

                Spacer(modifier = Modifier.weight(1f))

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 16.sdp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top,
                ) {
                    Text(
                        text = "如果展示图像与实际有误差，请退出重试",
                        style = TextStyle(
                            color = colorGray,
                            fontSize = 24.stu,
                        ),
                    )
                }

                // The purple background is set both through the modifier and through the button
                // colours, so the button looks the same whether or not it is enabled.
                Button(
                    onClick = completeEditRegion,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(108.sdp)
                        .background(
                            colorPurple,
                            RoundedCornerShape(cornerRadius)
                        ),
                    shape = RoundedCornerShape(
                        CornerSize(cornerRadius)
                    ),
                    //不可点击的颜色和正常时的颜色相同
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = colorPurple,
                        contentColor = Color.White,
                        disabledBackgroundColor = colorPurple,
                        disabledContentColor = Color.White
                    ),
                    content = {
                        Text(
                            text = stringResource(id = R.string.str_complete_edition),
                            style = TextStyle(
                                color = Color.White,
                                fontSize = 28.stu,
                                fontWeight = FontWeight(600)
                            )
                        )
                    }
                )

                // Bottom spacing so the button does not touch the end of the scroll area.
                Spacer(modifier = Modifier
                    .height(30.sdp)
                    .fillMaxWidth())
            }
        }
    }
}
