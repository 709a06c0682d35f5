/*
 * Opens a camera's live page: onCreate parses the device JSON from the intent and passes it,
 * wrapped in a state flow, to a LivePlayerViewModel that the Compose content creates and
 * DeviceStatusShow renders.
 */
package com.fenberix.player.biz.live

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalConfiguration
import androidx.lifecycle.viewmodel.compose.viewModel
import com.alibaba.fastjson.JSON
import kotlinx.coroutines.flow.MutableStateFlow

/** The live page of a camera (/livePlayer/activity); "device" is the home list's device record as JSON. */
class LivePlayerActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Parsed on every onCreate, but viewModel builds the model only once per owner, so a
        // recreated activity keeps the first device.
        val device = JSON.parseObject(intent.getStringExtra("device"))
        setContent {
            val model = viewModel { LivePlayerViewModel(MutableStateFlow(device)) }
            // Reads the orientation and the collected video height during composition, so a change
            // in either redraws the status view.
            DeviceStatusShow(this, model, LocalConfiguration.current.orientation, model.videoHeight.collectAsState().value)
        }
    }
}
