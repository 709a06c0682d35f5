/*
 * Shows a screen for editing detection regions over a camera picture, backed by
 * FenrofenRegionEditViewModel. RegionEditScreen reads the view model's UI state flow and passes it
 * down through RegionEditPage to TopImage and BottomOperationArea. Those composables hold no
 * region state of their own; every drag, tap, switch change, add, delete and complete goes back to
 * the view model as a callback. TopImage puts a 16:9 picture under an overlay that draws the
 * regions, and the overlay is only present while the detect switch is on. TransformableRegion is a
 * separate draggable and resizable box for one region, and ConfirmDialog2 is a plain delete
 * confirmation.
 */
package com.fenrofen.settings.ui.alarm

import android.content.res.Resources
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.mhy.lib_fenrofen_ui.R
import com.fenberix.common.view.colorGray
import com.fenberix.common.view.colorMainBg
import com.fenberix.common.view.colorPurple
import com.fenberix.constant.cornerRadius
import com.fenberix.constant.pageHSidePadding
import com.fenberix.core.extension.getSdp
import com.fenberix.core.ui.SMSwitch
import com.fenberix.core.extension.getStu
import com.fenberix.core.extension.noIndicatorClickable
import com.fenberix.core.ui.BackTopBar
import com.fenberix.core.ui.CommonAlertDialog
import com.fenberix.core.ui.dashedBorder
import com.fenberix.core.ui.drawRect
import com.fenberix.core.ui.RegionEditData
import com.fenberix.core.ui.SMALL_FONT
import com.fenberix.core.ui.LoadingOrErrorWrapper
import com.fenberix.core.util.ImageLoadUtil
import com.fenberix.lib.Logger
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Prefix for the log lines written by the picture loader and by RegionEditPage.
 */
internal const val logTag = "jdoe->RegionEditScreen"

/**
 * The overlay has the same 16:9 ratio as the picture under it, so touch offsets on the overlay
 * fall on the same box as the picture. With the switch off, only the picture is composed and no
 * gestures are taken.
 */
@Composable
private fun TopImage(
    mixState: RegionEditModelState,
    checked: Boolean,
    key1: Any?,
    block: suspend PointerInputScope.() -> Unit,
    onTap: ((Offset) -> Unit)?,
    regionEditDataList: List<RegionEditData>
) {
    Box(modifier = Modifier.clipToBounds()) {
        // Crop fills the whole 16:9 box. If loading fails, the fallback drawable is shown and the
        // URL is logged with the throwable.
        AsyncImage(
            model = mixState.picUrl,
            contentDescription = "",
            imageLoader = ImageLoadUtil.imageLoader,
            modifier = Modifier.aspectRatio(16f/9),
            placeholder = painterResource(id = R.drawable.sm_common_small_img),
            error = painterResource(id = R.drawable.sm_common_small_img),
            onError = {
                Logger.info("$logTag AsyncImage, url=${mixState.picUrl} state=${it.result.throwable}")
            },
            contentScale = ContentScale.Crop
        )
        // The overlay exists only while the switch is on. Turning the switch off removes both
        // gesture handlers together with the drawn regions.
        if (checked) {
            // Overlay that receives the editing gestures and draws the regions
            Box(
                modifier = Modifier
                    .aspectRatio(16f / 9)
                    .pointerInput(key1, block)
                    .pointerInput(Unit) {
                        // Taps are handled in a second pointerInput next to the drag handler given
                        // as block. Its key is Unit, so it starts once and is not restarted when
                        // the page recomposes.
                        detectTapGestures(onTap = { offset -> onTap?.invoke(offset) })
                    }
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
 * Shows the tip and the detect switch at all times. The add, delete, drawing help, hint and
 * complete controls are shown only while the switch is on. Every action is passed up as a
 * callback, and nothing is stored here.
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
            .padding(top = 20.getSdp())
    ) {
        Text(
            modifier = Modifier.padding(bottom = 6.getSdp()),
            text = stringResource(
                R.string.device_setting_alarm_region_tips
            ),
            color = Color(0xFFA7A3B0),
            fontSize = SMALL_FONT
        )
        // The detect switch: it turns the area on and shows the editing controls below.
        Row(Modifier.height(108.getSdp()).background(Color.White, RoundedCornerShape(cornerRadius)).padding(horizontal = 16.getSdp()), verticalAlignment = Alignment.CenterVertically) {
            Text(text = translateName)
            Spacer(modifier = Modifier.weight(1f))
            // The switch shows the checked value from the caller, so it changes only once the new
            // value comes back through the UI state.
            SMSwitch(checked = checked, onCheckedChange = onCheckedChange)
        }
        // This column scrolls on its own, so the controls stay reachable under the fixed picture
        // on short screens.
        if (checked) {
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
            ) {
                Spacer(modifier = Modifier.height(20.getSdp()))
                MiddleButtons(addNew, deleteCurrent)
                Spacer(modifier = Modifier.height(20.getSdp()))
                ManipulationInsets()
                Spacer(modifier = Modifier.weight(1f))
                Row(modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 16.getSdp()),
                    horizontalArrangement = Arrangement.Center) {
                    Text(
                        text = "如果展示图像与实际有误差，请退出重试",
                        style = TextStyle(colorGray, 24.getStu())
                     )
                }

                // The disabled colours are set the same as the enabled ones, so the button looks
                // the same in both states. A press calls completeEditRegion.
                Button(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(108.getSdp())
                        .background(colorPurple, RoundedCornerShape(cornerRadius)),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = colorPurple,
                        contentColor = Color.White,
                        disabledBackgroundColor = colorPurple,
                        disabledContentColor = Color.White
                    ),
                    shape = RoundedCornerShape(CornerSize(cornerRadius)),
                    onClick = completeEditRegion
                ) {
                    Text(
                        text = "完成编辑",
                        style = TextStyle(fontSize = 28.getStu()))
                }
                Spacer(
                    modifier = Modifier
                        .height(30.getSdp())
                        .fillMaxWidth()
                )
            }
        }
    }
}

/**
 * Connects the view model to RegionEditPage. It collects the UI state, maps gestures and button
 * presses to view model calls, and keeps the delete dialog's visibility in local remembered state.
 */
@Composable
fun RegionEditScreen(
    onBack: () -> Unit = {},
    viewModel: FenrofenRegionEditViewModel,
    detectTypeName: String
) {
    // The key is Unit, so this runs once each time the screen enters composition. The screen size
    // goes first, then the load. The height is the display width times 9/16, for example 1080 px
    // wide gives 607.5 px, the same ratio as the picture box.
    LaunchedEffect(key1 = Unit) {
        viewModel.setScreen(Resources.getSystem().displayMetrics.widthPixels.toFloat(),
            Resources.getSystem().displayMetrics.widthPixels * 9 / 16f)
        viewModel.regionEditInit()
    }
    // Each new value from the state flow causes the page below to recompose.
    val uiState by viewModel.regionEditUIState.collectAsState()
    // Kept with remember only, so the dialog is closed again whenever the screen leaves
    // composition and comes back.
    var showDeleteDialog by remember { mutableStateOf(false) }
    RegionEditPage(
        name = detectTypeName,
        mixState = uiState,
        regionEditDataList = uiState.regionList,
        checked = uiState.detectSwitch,
        refresh = { viewModel.regionEditInit() },
        onCheckedChange = {
            viewModel.changeDetectSwitch(it)
        },
        onBack = onBack,
        addNew = { viewModel.addNew() },
        deleteCurrent = {
            if (uiState.regionList.size > 0 && uiState.selectRegion != null) {
                // 显示确认对话框
                showDeleteDialog = true
            } else {
                // Reached when the list is empty or no region is selected. A toast is shown
                // instead of the dialog.
                viewModel.showToast(R.string.sm_settings_delete_current_region2)
            }
        },
        block = pointerInputScope@{
            // Drag start, end, cancel and move all go to the view model. Positions are local to
            // the 16:9 overlay.
            detectDragGestures(
                onDragStart = { viewModel.onDragStart(it) },
                onDragEnd = { viewModel.onDragEnd() },
                onDragCancel = RegionEditDragEndCancelAction(viewModel),
                onDrag = RegionEditDragAction(viewModel)
            )
            detectTransformGestures { _, _, _, _ -> }
        },
        onTap = {
            viewModel.onTap(it)
        },
        completeEditRegion = {
            viewModel.completePolygon()
        }
    )
    // Dismissing only hides the dialog. Confirming hides it first and then deletes the region that
    // is currently selected.
    if (showDeleteDialog) {
        CommonAlertDialog(
            stringResource(id = R.string.sm_settings_delete_current_region),
            { showDeleteDialog = false },
            {
                showDeleteDialog = false
                viewModel.deleteCurrentSelectEditRegion()
            }
        )
    }
}

/**
 * Has no state of its own, and every parameter has a default, so it can be composed without a view
 * model. The default block and onTap do nothing, so the overlay then ignores drags and taps.
 */
@Composable
fun RegionEditPage(
    name: String = "",
    mixState: RegionEditModelState = RegionEditModelState(),
    regionEditDataList: List<RegionEditData> = arrayListOf(),
    checked: Boolean = false,
    refresh: () -> Unit = {},
    onCheckedChange: (Boolean) -> Unit = {},
    onBack: () -> Unit = {},
    addNew: () -> Unit = {},
    deleteCurrent: () -> Unit = {},
    key1: Any? = null,
    block: suspend PointerInputScope.() -> Unit = {},
    onTap: ((Offset) -> Unit)? = null,
    completeEditRegion: () -> Unit = {}
) {

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorMainBg)
    ) {
        BackTopBar(name, onBack = onBack)
        // Runs on every recomposition of the page, so it logs each change of the loading and error
        // flags.
        Logger.info("$logTag RegionEditPage: ${mixState.loading} ${mixState.hasError}")
        // Gets the loading and error flags and refresh as its retry action. The picture and the
        // controls are passed in as its content.
        LoadingOrErrorWrapper(
            mixState.loading,
            mixState.hasError,
            refresh
        ) {
            Column {
                TopImage(mixState, checked, key1, block, onTap, regionEditDataList)
                BottomOperationArea(name, checked, onCheckedChange, addNew, deleteCurrent, completeEditRegion)
            }
        }
    }

}

/**
 * Names are compared against FenrofenSubSettingsNav entry names. Any name not listed falls back to
 * the same string as CAMERA_LENS_COVERED.
 */
fun translateName(name: String): Int {
    // Names are matched exactly and case-sensitively. For example, "DETECT_HUMAN" gives
    // sm_settings_detect2, while "detect_human" falls through to sm_settings_detect4.
    if (name == FenrofenSubSettingsNav.DETECT_MOVE.name) {
        return R.string.sm_settings_detect1
    } else if (name == FenrofenSubSettingsNav.DETECT_HUMAN.name) {
        return R.string.sm_settings_detect2
    } else if (name == FenrofenSubSettingsNav.DETECT_AI_FENCE.name) {
        return R.string.sm_settings_detect3
    } else if (name == FenrofenSubSettingsNav.CAMERA_LENS_COVERED.name) {
        return R.string.sm_settings_detect4
    }
    return R.string.sm_settings_detect4
}

/**
 * Fixed help content: two white cards, each with an instruction text and an example picture. It
 * needs no parameters and starts no actions.
 */
@Composable
private fun ManipulationInsets() {
    Text(
        text = "绘制示意",
        style = TextStyle(Color(0xFF999999), 24.getStu())
    )
    Row(
        modifier = Modifier
            .padding(top = 20.getSdp())
            .fillMaxWidth()
            .background(Color.White, shape = RoundedCornerShape(15.getSdp())),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = "点击选中并拖动区域",
            modifier = Modifier.padding(30.dp),
            style = TextStyle(colorGray, 24.getStu())
        )
        // Padded at top and bottom, while the second card's image column is padded only at the
        // top, so the two cards differ in height.
        Column (
            modifier = Modifier.padding(top = 20.getSdp(), bottom = 20.getSdp())
        ){
            Image(
                painter = painterResource(id = R.drawable.sm_settings_region_move),
                contentDescription = "wdr",
                modifier = Modifier
                    .width(260.getSdp())
                    .height(172.getSdp()),
            )
        }
    }
    Row(
        modifier = Modifier
            .padding(top = 20.getSdp())
            .fillMaxWidth()
            .background(Color.White, shape = RoundedCornerShape(15.getSdp())),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = "拖动圆点调整区域大小",
            modifier = Modifier.padding(30.dp),
            style = TextStyle(colorGray, 24.getStu())
        )
        Column(
            modifier = Modifier.padding(top = 20.getSdp())
        ) {
            Image(
                painter = painterResource(id = R.drawable.sm_settings_region_edit_enlarge),
                contentDescription = "wdr",
                modifier = Modifier
                    .width(227.getSdp())
                    .height(191.getSdp()),
            )
        }
    }

}

/**
 * Two touch areas laid out with SpaceEvenly. The left one calls addNew and the right one calls
 * deleteCurrent, with no ripple shown. deleteCurrent does its own empty-or-unselected check in the
 * caller.
 */
@Composable
private fun MiddleButtons(
    addNew: () -> Unit,
    deleteCurrent: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(cornerRadius))
            .padding(vertical = 30.getSdp()),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            modifier = Modifier.noIndicatorClickable { addNew() },
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(id = R.drawable.sm_settings_region_add),
                contentDescription = "wdr",
                modifier = Modifier
                    .padding(16.getSdp())
                    .size(45.getSdp())
            )
            Text(text = "添加区域")
        }
        // A 1 sdp wide grey bar that divides the two buttons.
        Spacer(
            modifier = Modifier
                .background(colorGray)
                .width(1.getSdp())
                .height(110.getSdp())
        )
        Row(
            modifier = Modifier.noIndicatorClickable {
                deleteCurrent()
            },
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(id = R.drawable.sm_settings_region_delete),
                contentDescription = "wdr",
                modifier = Modifier
                    .padding(16.getSdp())
                    .size(45.getSdp())
            )
            Text(text = "删除")
        }
    }

}

/**
 * One region drawn as a box placed at the region's offset and sized by its width and height. It
 * does not change regionData itself. Tapping reports onSelect, dragging the body reports position
 * deltas, and dragging the bottom-right handle reports size deltas, all as callbacks.
 */
@Composable
fun TransformableRegion(
    regionData: RegionEditData,
    selected: Boolean = false,
    updateOffsetXY: (RegionEditData, Float, Float) -> Unit = { _, _, _ ->
    },
    updateWH: (RegionEditData, Dp, Dp) -> Unit = { _, _, _ -> },
    onSelect: (RegionEditData) -> Unit = {},
) {
    val offsetX = regionData.offsetX
    val offsetY = regionData.offsetY
    Logger.info("jdoe-> offsetX--> ${regionData.widthDp.value}, ${regionData.widthDp.value.value}")
    // The absolute value is taken so that a region whose stored width or height has gone negative
    // still gets a positive size. For example, -40 dp is laid out as 40 dp.
    val width = abs(regionData.widthDp.value.value).dp
    val height = abs(regionData.heightDp.value.value).dp
    Logger.info("jdoe-> width=$width, height=$height")
    val borderColor = Color.White
    // A selected region gets a 5 sdp dashed border, and any other region gets a 2 sdp solid one.
    val borderWidth = (if (selected) 5 else 2).getSdp()

    // The offset is read inside the lambda and rounded to whole pixels, so 12.6 becomes 13.
    // Anything that spills past the region's own size is clipped.
    Box(
        modifier = Modifier
            .noIndicatorClickable { onSelect(regionData) }
            .offset { IntOffset(offsetX.value.roundToInt(), offsetY.value.roundToInt()) }
            .width(width)
            .height(height)
            .rotate(0f)
            .clipToBounds()
    ) {
        // Region body: tap selects it, dragging moves it
        Box(
            modifier = Modifier
                .fillMaxSize()
                .noIndicatorClickable { onSelect(regionData) }
                .padding(end = 7.getSdp(), bottom = 7.getSdp())
                .background(Color(0x615F2AD1))
                .pointerInput(Unit) {
                    // The deltas here are raw pixels from the pointer. Each drag event reports
                    // only the movement since the previous one, so the receiver has to add it up.
                    detectDragGestures { _, dragAmount ->
                        updateOffsetXY(regionData, dragAmount.x, dragAmount.y)
                    }
                }
        ) {
            // The dashed outline uses the theme's medium shape with 4 dp dashes and 4 dp gaps.
            if (selected) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .dashedBorder(borderWidth, borderColor, MaterialTheme.shapes.medium, 4.dp, 4.dp)
                )
            } else {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .border(borderWidth, borderColor)
                )
            }
        }
        // Corner handle: dragging resizes the region
        Box(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .size(50.getSdp())
                .pointerInput(Unit) {
                    // Unlike the body drag, these deltas are converted to Dp with the current
                    // density before they are reported. The touch target is 50 sdp, while the
                    // visible dot is only 14 sdp.
                    detectDragGestures { _, dragAmount ->
                        updateWH(regionData, dragAmount.x.toDp(), dragAmount.y.toDp())
                    }
                }
        ) {
            Box(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .size(14.getSdp())
                    .background(Color.White, CircleShape)
            )
        }
    }

}

/**
 * A plain confirm or cancel dialog with the delete-region message and an empty title. Whether it
 * is shown is up to the caller, which has to remove it from composition after either callback.
 */
@Composable
fun ConfirmDialog2(
    onConfirm: () -> Unit,
    onCancel: () -> Unit
) {
    // Left empty, so tapping outside or pressing back does not close the dialog. Only the two
    // buttons end it, through the caller.
    AlertDialog(
        onDismissRequest = {

        },
        confirmButton = {
            Button(onClick = { onConfirm() }) {
                Text(text = "确定")
            }
        },
        dismissButton = {
            Button(onClick = { onCancel() }) {
                Text(text = "取消")
            }
        },
        title = {

        },
        text = {
            Column {
                Spacer(modifier = Modifier.height(10.dp))
                Text(text = stringResource(id = R.string.sm_settings_delete_current_region))
            }
        }
    )
}
