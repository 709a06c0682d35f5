/*
 * Shows a screen that collects BindSelectDeviceViewModel's state and passes it to
 * BindSelectDeviceContent, framed by a status bar and a back-arrow top bar. It also defines a card
 * that shows one device entry from a JSONObject. Data flows one way: the state is read here, split
 * into the group index, selected data and configs, and handed down. Clicks and the back action go
 * out only through the callbacks.
 */
package com.fenberix.main.device

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.alibaba.fastjson.JSONObject
import com.fenberix.core.extension.getSdp
import com.fenberix.core.extension.getStringOrEmpty
import com.fenberix.core.ui.AcmeStatusBar
import com.fenberix.core.ui.BackTopBar
import com.fenberix.core.ui.WrapContent
import com.fenberix.core.ui.clickableWithoutIndication
import com.fenberix.main.R
import com.fenberix.main.device.vm.BindSelectDeviceViewModel

@Composable
fun BindSelectDevice(back: () -> Unit) {
    val model = viewModel<BindSelectDeviceViewModel>()
    // collectAsState recomposes this function on every new state, so the three values read below
    // always come from the same snapshot.
    val state by model.state.collectAsState()
    val selectGroupIndex = state.selectGroupIndex
    val selectDatas = state.selectDatas
    val configs = state.configs
    AcmeStatusBar(true, Color.White, true) {
        // WrapContent calls viewModel again. Inside the same ViewModelStoreOwner this returns the
        // same instance as model.
        WrapContent(
            getSdp(0),
            { BackTopBar(stringResource(R.string.common_device_bind_category), onBack = { back() }) },
            viewModel = viewModel<BindSelectDeviceViewModel>(),
            content = {
                BindSelectDeviceContent(
                    host = configs,
                    selectGroupIndex = selectGroupIndex,
                    model = model,
                    selectDatas = selectDatas,
                    back = back
                )
            }
        )
    }
}


/**
 * The caller's modifier sets width and placement. The card fixes its own height at getSdp(276),
 * and cameraDrawableId defaults to a built-in icon when not given.
 */
@Composable
internal fun SelectDeviceItem(
    modifier: Modifier,
    cameraDrawableId: Int = R.drawable.common_bc2_icon,
    device: JSONObject,
    onClick: () -> Unit
) {
    // The border and the background use the same 14-sdp rounded shape, so the white fill follows
    // the outline's corners.
    Box(
        modifier = modifier
            .height(getSdp(276))
            .border(
                border = BorderStroke(0.5.dp, Color(0xFFD6CFE4)),
                shape = RoundedCornerShape(getSdp(14))
            )
            .background(Color.White, RoundedCornerShape(getSdp(14))),
        contentAlignment = Alignment.Center
    ) {
        // The Column sizes to its content, so only taps inside it trigger onClick. Taps on the
        // card's margins around the column do nothing.
        Column(
            modifier = Modifier.clickableWithoutIndication { onClick() },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(Modifier.height(getSdp(33)))
            // The cap keeps a tall drawable from crowding out the label. The spacers (33 + 20 +
            // 15) plus the 180 image come to at most 248 sdp, which leaves room in the 276 card
            // for the text line.
            Image(
                modifier = Modifier.heightIn(max = getSdp(180)),
                painter = painterResource(cameraDrawableId),
                contentDescription = null
            )

            Spacer(Modifier.height(getSdp(20)))

            // The label is taken from the device JSON's deviceTypeName key.
            Text(
                text = device.getStringOrEmpty("deviceTypeName"),
                color = Color(0xFF3D3A4B),
                fontSize = 15.sp
            )

            Spacer(Modifier.height(getSdp(15)))
        }
    }
}
