/*
 * Holds the editable alarm regions for one device and turns pointer gestures on a canvas into
 * moves and resizes of those regions. A drag begins with onDragStart, which hit-tests the regions,
 * picks one, marks it selected and stores it in currentEdit. onDrag then changes that region's
 * offset or size, clamped to the canvas, until onDragEnd clears currentEdit. Offsets are kept in
 * pixels and sizes in dp, so every size step goes through toPx and pxToDp. Region state is loaded
 * from and saved to the repository in coroutines on viewModelScope, and each save passes its
 * success flag to operate.
 */
package com.fenrofen.settings.ui.alarm

import android.graphics.RectF
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.fenrofen.service.toEnable
import com.fenrofen.settings.operate
import com.mhy.lib_fenrofen_ui.R
import com.fenberix.core.extension.pxToDp
import com.fenberix.core.extension.safeShowToast
import com.fenberix.core.extension.sdp
import com.fenberix.core.extension.toPx
import com.fenberix.core.ui.RegionEditData
import com.fenberix.lib.Logger
import kotlin.jvm.Volatile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class FenrofenRegionEditViewModel(var deviceId: String) : ViewModel() {


    companion object {
        /**
         * Builds a factory that ignores the requested class and always returns a view model bound
         * to deviceId, so the unchecked cast holds only when it is asked for this class.
         */
        fun provideFactory(
            deviceId: String
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return FenrofenRegionEditViewModel(deviceId) as T
            }
        }
    }

    internal val repository = FenrofenRegionRepository()
    private val logTag = "devuser->settings->region"
    private val regionTag = "devuser->region-model->"
    /**
     * Radius handed to getCornerOffset when onDragStart hit-tests a region's resize handle.
     */
    private val touchHandlerCircleRadii = 70f

    /**
     * Region being dragged: set by onDragStart, cleared by onDragEnd and onTap, and read by
     * onDrag, which does nothing while it is null. Volatile, so a write on one thread is seen by
     * the next read on another.
     */
    @Volatile
    var currentEdit: RegionEditData? = null

    private val _regionEditState: MutableStateFlow<RegionEditModelState> =
        MutableStateFlow(RegionEditModelState())

    /**
     * Mirrors the mutable flow and is started eagerly with its current value, so collectors see
     * the latest state at once.
     */
    val regionEditUIState: StateFlow<RegionEditModelState> = _regionEditState.stateIn(
        viewModelScope, SharingStarted.Eagerly, _regionEditState.value
    )

    private var naviFunction: (String) -> Unit = {}
    fun setNavFunction(navi: (String) -> Unit) {
        this.naviFunction = navi
    }

    fun onDrag(
        change: PointerInputChange,
        dragAmount: Offset,
        canvasWidthPixels: Int,
        canvasHeightPixels: Int,
        minSizePercent: Float,
    ) {
        val edit = currentEdit
        if (edit == null) return


        val realTimeX = edit.offsetX.value
        val realTimeY = edit.offsetY.value
        val realTimeWidth = edit.widthDp.value
        val realTimeHeight = edit.heightDp.value


        val newX = realTimeX + dragAmount.x
        val newY = realTimeY + dragAmount.y


        val newWidth = realTimeWidth
        val newHeight = realTimeHeight

        // In move mode the size stays the same and only the offset is clamped. A negative size
        // means the region spans from offset plus size back to the offset.
        if (edit.move) {
            // 移动逻辑
            var tempOffsetX = newX
            var tempOffsetY = newY

            // 限制偏移量，确保在画布内
            if (tempOffsetX < 0f) tempOffsetX = 0f
            if (tempOffsetY < 0f) tempOffsetY = 0f

            // Example on a 1000 px canvas: a 300 px wide region dragged to x 800 has its right
            // edge at 1100, so offsetX becomes 700. With a width of -300, offsetX is held between
            // 300 and 1000, so the left edge never goes below zero.
            val widthPx = toPx(newWidth)
            if (widthPx < 0) {
                if (tempOffsetX >= canvasWidthPixels) {
                    tempOffsetX = canvasWidthPixels.toFloat()
                }
                if (tempOffsetX + widthPx <= 0) {
                    tempOffsetX = -widthPx.toFloat()
                }
            } else {
                if (tempOffsetX + widthPx >= canvasWidthPixels) {
                    tempOffsetX = (canvasWidthPixels - widthPx).toFloat()
                }
            }

            val heightPx = toPx(newHeight)

            // Height follows the same rule as width, checked against the canvas height.
            if (heightPx < 0) {
                if (tempOffsetY + heightPx <= 0) {
                    tempOffsetY = -heightPx.toFloat()
                }
                if (tempOffsetY >= canvasHeightPixels) {
                    tempOffsetY = canvasHeightPixels.toFloat()
                }
            } else {
                if (tempOffsetY + heightPx >= canvasHeightPixels) {
                    tempOffsetY = (canvasHeightPixels - heightPx).toFloat()
                }
            }
            edit.offsetX.value = tempOffsetX
            edit.offsetY.value = tempOffsetY
            Logger.info(
                "${logTag} onDrag: canvasHeightPixels=$canvasHeightPixels, canvasWidthPixels=${canvasWidthPixels}, offsetX=${edit.offsetX.value}, offsetY=${edit.offsetY.value}, widthPx=${widthPx}, heightPx=${heightPx}"
            )

        } else {
            // 调整区域宽度，超出画布时按画布边界裁剪
            var tmpW = toPx(newWidth) + dragAmount.x
            // In resize mode the drag is added to the size, and widthPx here is the right edge,
            // offset plus new width. Example: offset 700, width 250 px and a drag of +100 on a
            // 1000 px canvas give an edge at 1050, so the width is cut to 300 px.
            var widthPx = edit.offsetX.value + tmpW

            Logger.info("${logTag} onDrag: offsetX=${edit.offsetX.value}, widthPx=${widthPx}, tmpW=${tmpW}")

            // A negative width flips the region to the left of its offset. If that would pass x 0,
            // the width is pinned to -offsetX so the edge lands exactly on 0.
            if (tmpW < 0) {
                if (widthPx <= 0) {
                    edit.widthDp.value = -edit.offsetX.value.pxToDp
                } else {
                    edit.widthDp.value = tmpW.pxToDp

                }

            } else {
                if (widthPx >= canvasWidthPixels) {
                    val tmpW = canvasWidthPixels - edit.offsetX.value
                    edit.widthDp.value = tmpW.pxToDp
                } else {
                    edit.widthDp.value = tmpW.pxToDp
                }

            }

            // 调整区域高度
            var tmpH = toPx(newHeight) + dragAmount.y
            // Height is resized the same way: pinned to -offsetY at the top and to the canvas
            // height at the bottom.
            var heightPx = edit.offsetY.value + tmpH

            if (tmpH < 0) {
                if (heightPx <= 0) {
                    edit.heightDp.value = -edit.offsetY.value.pxToDp
                } else {
                    edit.heightDp.value = tmpH.pxToDp

                }
            } else {
                if (heightPx >= canvasHeightPixels) {
                    val realHeight = canvasHeightPixels - edit.offsetY.value
                    edit.heightDp.value = realHeight.pxToDp
                } else {
                    edit.heightDp.value = tmpH.pxToDp
                }
            }

        }
    }

    fun addNew() {
        // At most four regions are allowed; asking for a fifth only shows a toast.
        if (_regionEditState.value.regionList.size == 4) {
            toastFunction(R.string.sm_settings_toast_regions)
        } else {
            val newRegion = RegionEditData(
                offsetX = mutableStateOf(0f),
                offsetY = mutableStateOf(0f),
                widthDp = mutableStateOf(180.sdp),
                heightDp = mutableStateOf(130.sdp),
            )
            // The new region is appended to the list object inside the current state, so the
            // flow's value itself is not replaced.
            _regionEditState.value.regionList.add(newRegion)
        }
    }

    fun deleteCurrentSelectEditRegion() {
        // Removes the selected region, if any, from the shared list and clears the selection. With
        // nothing selected, only the selection is reset.
        _regionEditState.update { newState ->
            newState.selectRegion?.let {
                newState.regionList.remove(it)
            }
            newState.copy(selectRegion = null)
        }
    }


    /**
     * Bounds are inclusive, so a touch exactly on an edge counts as inside.
     */
    private fun inRect(x: Float, y: Float, lt: Offset, br: Offset): Boolean {
        return x >= lt.x && x <= br.x && y >= lt.y && y <= br.y
    }

    fun onDragEnd() {
        currentEdit = null
    }

    fun onDragStart(touchPoint: Offset) {

        val regionList = _regionEditState.value.regionList

        var candidates = ArrayList<RegionEditData>()

        // Every region is tested against both its body and its corner handle. move is set on each
        // one, so a touch on a handle switches that region to resize.
        for (item in regionList) {
            val adjusted = item.getAdjustedLeftTopAndBottomEnd()
            val inBody = inRect(
                touchPoint.x, touchPoint.y,
                adjusted.first,
                adjusted.second
            )
            val corner = item.getCornerOffset(touchHandlerCircleRadii)
            val inCorner = inRect(
                touchPoint.x, touchPoint.y,
                corner.first,
                corner.second
            )
            // 触点在角上的把手时调整大小，否则移动
            item.move = !inCorner

            if (inBody || inCorner) {
                candidates.add(item)
            }
        }

        // Prefers a candidate with a positive zIndex, which only the last selected region has, so
        // an overlapped region that is already selected keeps the drag. Otherwise the first hit in
        // list order wins.
        var out = candidates.firstOrNull { x -> x.zIndex > 0 }

        if (out == null) {
            out = candidates.firstOrNull()
        }
        out?.let { x ->
            x.select = true
            x.zIndex = 9
        }

        // All other regions lose move, selection and raised zIndex, so at most one region stays
        // selected.
        _regionEditState.value.regionList.forEach {
            if (it != out) {
                it.move = false
                it.select = false
                it.zIndex = 0
            }
        }
        currentEdit = out
        // selectRegion is updated only when a region was hit; a touch on empty space leaves it as
        // it was.
        currentEdit?.let { it ->
            _regionEditState.update { state -> state.copy(selectRegion = it) }
        }
        Logger.info("$regionTag onDragStart currentEdit=${currentEdit}, move=${currentEdit?.move}")
    }

    private fun toastFunction(strId: Int) {
        safeShowToast(strId)

    }

    /**
     * Runs the same hit test to select a region, then clears currentEdit so a tap never leaves a
     * drag target behind.
     */
    fun onTap(tapPoint: Offset) {
        onDragStart(tapPoint)
        currentEdit = null

    }

    fun showToast(strId: Int) {
        toastFunction(strId)
    }


    fun regionEditInit() {
        // Loads on the IO dispatcher and replaces the whole state on success; a failed result
        // leaves the state unchanged.
        viewModelScope.launch(Dispatchers.IO) {

            repository.getRegionState(deviceId).also {
                Logger.d("FenrofenSetting", "getRegionState: $it")
                it.getOrNull()?.let {
                    _regionEditState.value = it
                }
            }
        }

    }


    private fun showLoading(show: Boolean) {
        _regionEditState.update { it.copy(loading = show) }
    }

    private fun showError(hasError: Boolean) {
        _regionEditState.update { it.copy(hasError = hasError) }
    }

    fun setScreen(widthPixels: Float, heightPixels: Float) {
        Logger.d("FenrofenSetting", "width: $widthPixels, height: $heightPixels")
        repository.setScreen(widthPixels, heightPixels)
    }

    fun completeEditRegion() {
        val regionList = _regionEditState.value.regionList
        // Only the first region in the list is sent, whichever one is selected. With an empty
        // list, null is passed and an empty rectangle is sent.
        var selectRegion = regionList.firstOrNull()

        viewModelScope.launch {
            completeEditRegionTask(
                selectRegion, this@FenrofenRegionEditViewModel
            )
        }
    }

    /** Sends [region] to the camera as its alarm area (no region: the area is off), in screen pixels. */
    private suspend fun completeEditRegionTask(region: RegionEditData?, viewModel: FenrofenRegionEditViewModel) {
        // Corners come from getAdjustedLeftTopAndBottomEnd, the same pair onDragStart uses for
        // hit-testing.
        val rect = region?.getAdjustedLeftTopAndBottomEnd()?.let { (lt, rb) -> RectF(lt.x, lt.y, rb.x, rb.y) } ?: RectF()
        viewModel.repository.setAlarmArea(rect).also { operate(it.isSuccess) }
    }

    fun completePolygon() {
        viewModelScope.launch {
            val regionList = _regionEditState.value.regionList
            // Sends every region in the list in one call and passes the outcome to operate.
            repository.setPolygon(regionList).also {

                Logger.d("FenrofenSetting", "completePolygon: $it")
                operate(it.isSuccess)

            }

        }
    }

    fun changeDetectSwitch(value: Boolean) {
        viewModelScope.launch {
            // detectSwitch is changed only when the call succeeds with a non-null value, so a
            // failed request leaves the switch showing its old state.
            repository.setHumanFrame(value.toEnable()).also {
                operate(it.isSuccess)
                it.getOrNull()?.let {
                    _regionEditState.update { state -> state.copy(detectSwitch = value) }
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        repository.clearRect()
    }

}
