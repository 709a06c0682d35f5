package com.fenberix.devicesetting.sub1.view.h2

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.fenberix.common.view.colorGray
import com.fenberix.constant.SUB_FONT
import com.fenberix.constant.pageHSidePadding
import com.fenberix.constant.showToast
import com.fenberix.core.extension.sdp
import com.fenberix.core.ui.MID_TITLE_FONT
import com.fenberix.devicesetting.R

@Composable
internal fun NightLightScreen(
    vModel: NightLightVModel = hiltViewModel(),
) {
    // Read during composition because the toast callback runs outside it and cannot reach
    // LocalContext.
    val context: Context = LocalContext.current

    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // 添加标题部分
        Column(
            verticalArrangement = Arrangement.Top,
            modifier = Modifier.padding(
                horizontal = 0.sdp,
                vertical = 0.sdp
            )
        ) {
            // 副标题
            Text(
                text = stringResource(R.string.sm_settings_selectRange_title2),
                fontSize = SUB_FONT,
                lineHeight = 16.sdp,
                modifier = Modifier
                    .padding(
                        horizontal = 45.sdp,
                        vertical = 0.sdp
                    )
                    .fillMaxWidth(),
                textAlign = TextAlign.Center
            )
            // Fixed 100.sdp gap between the subtitle and the night light card.
            Spacer(modifier = Modifier.height(100.sdp))
        }

        // ---夜灯设置---
        NightLightItem1(
            upValue = remember { mutableIntStateOf(1) },
            downValue = remember { mutableIntStateOf(1) },
            cancelBtnEnable = remember { mutableStateOf(true) },
            okBtnEnable = remember { mutableStateOf(true)},
            adjustNightLightTime = { upValue, downValue -> }
        )

        // ---环境灯设置---
        EnvironmentLightItem2(
            remember {
                // Kept in remember so the list survives recomposition; as a snapshot state list,
                // changes to it recompose the card. Only the first entry starts checked.
                mutableStateListOf(
                    CheckLineData(1, "夏天持续亮灯", checked = true),
                    CheckLineData(2, "每晚19.00-7.00期间亮灯", checked = false),
                    CheckLineData(3, "每日20.30-7.00期间亮灯", checked = false),
                    CheckLineData(4, "不亮灯", checked = false),
                )
            },
            onCheckedChange2 = {
                showToast(context, "------${it.toString()}------")
            }
        )
    }
}

// 环境灯设置卡片：标题、分隔线和可选项列表
@Composable
private fun EnvironmentLightItem2(
    dataList: List<CheckLineData>,
    onCheckedChange2: (CheckLineData) -> Unit = {},
) {
    // Outer spacing mixes units: 20.dp here plus the card's 16.sdp.
    Column(
        modifier = Modifier
            .padding(horizontal = pageHSidePadding)
            .padding(top = 20.dp)
    ) {
        // Top padding is applied before the white rounded background, so the 16.sdp gap above the
        // card stays uncoloured.
        Column(
            modifier = Modifier
                .padding(top = 16.sdp)
                .background(Color.White, RoundedCornerShape(15.sdp)),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start
            ) {
                Text(
                    text = stringResource(R.string.sm_settings_environment_light_name),
                    modifier = Modifier.padding(start = 30.sdp, top = 34.sdp, bottom = 34.sdp),
                    fontSize = MID_TITLE_FONT
                )
            }
            // Padding comes before background, so the 1.sdp gray divider is drawn inset 30.sdp
            // from each card edge, not across the full width.
            Spacer(
                modifier = Modifier
                    .height(1.sdp)
                    .padding(horizontal = 30.sdp)
                    .background(colorGray)
                    .fillMaxWidth()
            )
            // Separates the divider from the first option row.
            Spacer(modifier = Modifier.height(27.sdp))
            Column {
                dataList.forEach {
                    // The lambda is remembered per callback and item, so CheckLine keeps the same
                    // instance across recompositions and a new one is built only when either key
                    // changes.
                    CheckLine(it, remember(onCheckedChange2, it) { { onCheckedChange2(it) } })
                }
            }
        }
    }
}
