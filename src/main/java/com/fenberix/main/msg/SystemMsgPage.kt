/*
 * Renders system messages in Compose. SystemMsgItem draws one SystemMsgBean as a card, and
 * SystemMsgPage is the page that would hold such cards. SystemMsgPage builds three sample beans
 * and lays out a full-size Box around an empty padded Column. It does not call SystemMsgItem, so
 * the page shows no cards.
 */
package com.fenberix.main.msg

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview

import com.fenberix.common.view.colorGray
import com.fenberix.core.extension.sdp
import com.fenberix.core.extension.stu

/**
 * Draws one message as a white card with 15 rounded corners and 20 of top spacing. The drawable
 * icon sits on the left and the text column on the right, filled from the bean's title, timeStr
 * and desc.
 */
@Composable
fun SystemMsgItem(msgData: SystemMsgBean, @DrawableRes iconResId: Int) {
    Row (
        modifier = Modifier
            .padding(top = 20.sdp)
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(15.sdp)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .padding(16.sdp)
        ) {
            // The image is forced to a 100 by 100 box, and Compose's default Fit scaling keeps a
            // non-square drawable's aspect ratio inside it.
            Image(painter = painterResource(id = iconResId), contentDescription = "",
                modifier = Modifier
                    .width(100.sdp)
                    .height(100.sdp))
        }

        Column (
            modifier = Modifier
                .padding(horizontal = 20.sdp, vertical = 20.sdp)
        ) {
            Row (verticalAlignment = Alignment.CenterVertically){
                Text(
                    text = msgData.title,
                    style = TextStyle(color = Color(0xFF131033), fontSize = 32.stu)
                )

                // The weighted spacer takes whatever width is left between the title and the time,
                // so timeStr is pushed to the far end of the row.
                Spacer(modifier = Modifier.weight(1f))

                Text(
                    text = msgData.timeStr,
                    style = TextStyle(color = colorGray, fontSize = 24.stu)
                )
            }

            // The description wraps under the title row, 16 below it, in a smaller gray style.
            Text(
                text = msgData.desc,
                modifier = Modifier
                    .padding(top = 16.sdp),
                style = TextStyle(color = colorGray, fontSize = 28.stu)
            )
        }
    }
}


/**
 * The preview renders the whole page rather than one item, so it needs no bean or icon resource.
 */
@Composable
@Preview
fun PreviewSystemMsgItem() {
    SystemMsgPage()
}

@Composable
fun SystemMsgPage() {
    // Sample messages; they are built but not shown yet
    SystemMsgBean(title = "设备共享", "李先生分享了神眸摄像头“鱼塘1号机”给你，请在30分钟内接受邀请", "2023-01-10 12:22", "")
    SystemMsgBean(title = "神眸活动", "这是一段文案，这个类型的消息目前还没有，我就是放上来占个位子", "2022-11-10 12:29", "")
    SystemMsgBean(title = "订单进度提醒", "你购买的神眸三代摄像头已发货，请注意查收快递", "2022-10-10 12:29", "")

    // The Box fills the available space and pins the Column to the top start, where its 30 padding
    // is kept even though it has no children.
    Box (
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .padding(30.sdp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
        }
    }

}
