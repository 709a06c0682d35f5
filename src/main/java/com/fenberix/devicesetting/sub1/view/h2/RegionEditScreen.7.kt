package com.fenberix.devicesetting.sub1.view.h2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.viewmodel.compose.viewModel
import com.fenberix.core.extension.sdp
import com.fenberix.core.ui.RegionEditData
import com.fenberix.devicesetting.sub1.SubSettingsNav
import com.fenberix.devicesetting.sub1.vm.RegionEditViewModel
import com.fenberix.devicesetting.sub1.vm.data.FakeSettingsRepository

@Composable
fun ConfirmDialog2(onConfirm: () -> Unit, onCancel: () -> Unit) {
    // Dismiss requests are ignored, so tapping outside or pressing back leaves the dialog up; only
    // the two buttons report a choice.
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
    // The preview view model is built from a fake repository with empty strings and null as its
    // other arguments.
    val viewModel: RegionEditViewModel = viewModel(
        factory = RegionEditViewModel.provideFactory(FakeSettingsRepository(), "", "", "", null)
    )

    // Keyed on Unit, this runs once when the preview enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.getInitRegionEditData(
            SubSettingsNav.DETECT_HUMAN.name
        )
    }

    viewModel.regionEditUIState.collectAsState()

    val dataList = mutableListOf<RegionEditData>()
    dataList.add(RegionEditData(mutableStateOf(0f), mutableStateOf(0f), mutableStateOf(
        180.sdp), mutableStateOf(180.sdp)))

    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        RegionEditPage(isPreview = true)
    }
}
