package com.fenberix.devicesetting.sub1.view.h2

import android.content.res.Resources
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

private val logTag = "devuser->RegionEditScreen"

@Composable
fun RegionEditScreen(
    onBack: () -> Unit = {},
    viewModel: RegionEditViewModel,
    detectTypeName: String
) {
    // Keyed on Unit, so init runs once each time this screen enters composition, not on
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.regionEditInit(detectTypeName)
    }
    val uiState = viewModel.regionEditUIState.collectAsState()
    // Held by remember, so it survives recomposition but not leaving composition.
    var showDeleteDialog = remember { mutableStateOf(false) }
    // The trailing completion lambda passes the full system screen width and a height of width × 9
    // / 16, truncated by toInt(); for example, 1080 px gives 607.
    RegionEditPage(
        detectTypeName = detectTypeName,
        uiState = uiState.value,
        regions = uiState.value.regionList,
        detectSwitch = uiState.value.detectSwitch,
        onPageInit = { viewModel.regionEditInit(detectTypeName) },
        onDetectSwitchChange = { viewModel.changeDetectSwitch(detectTypeName, it) },
        onBack = onBack,
        onAddNewRegion = {
            viewModel.addNew()
        },
        onDeleteNewCurrentRegion = {
            if (uiState.value.regionList.size > 0 && uiState.value.selectRegion != null) {
                // Confirmation is needed only when regions exist and one is selected; otherwise a
                // toast is shown and nothing is deleted.
                showDeleteDialog.value = true
            } else {
                viewModel.showToast(R.string.sm_settings_delete_current_region2)
            }
        },
        editRegionItemModifier = {
            // Drag handling runs first; transform detection starts once it returns
            detectDragGestures(
                onDragStart = { viewModel.onDragStart(it) },
                onDragEnd = { viewModel.onDragEnd() },
                onDragCancel = { viewModel.onDragCancel() },
                onDrag = { change, dragAmount -> viewModel.onDrag(change, dragAmount) }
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

    if (showDeleteDialog.value) {
        // Confirming clears the flag before deleting, so the dialog closes whatever the delete
        // does.
        CommonAlertDialog(
            title = stringResource(R.string.sm_settings_delete_current_region),
            onDismissRequest = remember(showDeleteDialog) { { showDeleteDialog.value = false } },
            onConfirmation = {
                showDeleteDialog.value = false
                viewModel.deleteCurrentSelectEditRegion()
            }
        )
    }
}
