package com.fenberix.devicesetting.sub1.view.h2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.res.stringResource
import com.fenberix.common.view.getColorMainBg
import com.fenberix.core.ui.BackTopBar
import com.fenberix.core.ui.LoadingOrErrorWrapper
import com.fenberix.core.ui.RegionEditData
import com.fenberix.devicesetting.sub1.vm.RegionEditModelState
import com.fenberix.lib.Logger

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
    // The name is resolved once here and reused for both the top bar title and the bottom
    // operation area.
    val translateName = stringResource(translateName(name))
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(getColorMainBg()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        //toolbar
        BackTopBar(translateName, callback = onBack)
        // This runs on every recomposition of the page, not only when loading or error state
        // changes, so the same state may be logged many times.
        Logger.info("$logTag RegionEditPage: ${mixState.loading} ${mixState.hasError}")
        // The wrapper is the only place refresh is passed.
        LoadingOrErrorWrapper(mixState.loading, mixState.hasError, refresh) {
            Column() {
                // The image and the bottom area get the same checked flag, so one toggle state
                // drives both.
                TopImage(mixState, checked, key1, block, onTap, regionEditDataList)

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
