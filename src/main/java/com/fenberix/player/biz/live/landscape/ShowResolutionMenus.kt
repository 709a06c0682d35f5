/*
 * Draws a resolution pop-up above an anchor, marking the current quality and reporting taps. The
 * caller supplies the anchor's pixel position and size, the options list and the current option. A
 * tap on an option passes its JSONObject to changeVideoQuality, and the caller is expected to pass
 * the new current quality back in.
 */
package com.fenberix.player.biz.live.landscape

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.IntSize
import com.alibaba.fastjson.JSONObject
import com.fenberix.core.extension.pxToDp
import com.fenberix.core.extension.sdp
import com.fenberix.core.extension.toPx
import com.fenberix.core.ui.NORMAL_TITLE_FONT

@Composable
fun ShowResolutionMenus(
    modifier: Modifier,
    videoQualities: Array<JSONObject>?,
    _currentVideoQuality: JSONObject,
    changeVideoQuality: (data: JSONObject) -> Unit,
    videoQualityMenuPosition: Offset,
    videoQualityMenuSize: IntSize
) {
    // Holds the latest current quality in a State, so highlight reads use the newest value passed
    // in.
    val currentVideoQuality = rememberUpdatedState(_currentVideoQuality)

    // The offset centres the 150-sdp menu over the anchor and lifts it by its full height.
    // Example: with 150.sdp = 300 px, an anchor width of 100 and x = 500, the menu starts at x =
    // 500 - (300 - 100) / 2 = 400.
    Column(
        modifier = modifier
            .offset(
                x = (videoQualityMenuPosition.x - (150.sdp.toPx() - videoQualityMenuSize.width) / 2).pxToDp,
                y = (videoQualityMenuPosition.y - 457.sdp.toPx()).pxToDp
            )
            .width(150.sdp)
            .height(457.sdp),
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The dark options panel is 426 sdp tall, leaving room below it for the arrow.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(426.sdp)
                .background(Color(0x96000000)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            //展示视频清晰度选项的控件
            videoQualities?.forEach {
                // With a null list no options appear, but the panel and the arrow still draw.
                Spacer(
                    modifier = Modifier
                        .height(35.sdp)
                )
                // An option is shown in purple when its "value" string equals the current
                // quality's "value", and in white otherwise.
                Text(
                    text = it.getString("name"),
                    modifier = Modifier.clickable {
                        changeVideoQuality(it)
                    },
                    color = if (it.getString("value").equals(currentVideoQuality.value.getString("value"))) Color(
                        0xFF8251EC
                    ) else Color.White,
                    fontSize = NORMAL_TITLE_FONT
                )
            }
        }
        // The downward arrow under the panel points at the anchor.
        Image(
            painter = painterResource(id = com.fenberix.aliyun.iot.R.drawable.live_popup_arrow_down),
            contentDescription = null,
            modifier = Modifier
                .width(35.sdp)
                .height(22.sdp)
        )
    }
}
