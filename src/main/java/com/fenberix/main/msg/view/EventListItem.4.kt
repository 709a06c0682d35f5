package com.fenberix.main.msg.view

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import coil.compose.AsyncImage
import com.fenberix.core.extension.sdp
import com.fenberix.core.util.ImageLoadUtil
import com.fenberix.lib.Logger
import com.fenberix.main.msg.data.EditableEventBean
import com.fenberix.msg.R

@DrawableRes
fun getIconImageByType(typeAlarm: Int): Int {
    // Any code not listed falls back to the move icon, so an unknown alarm type still gets a
    // drawable.
    return when (typeAlarm) {
        1 -> R.drawable.sm_alert_msg_icon_move_things
        3 -> R.drawable.sm_alert_msg_icon_move
        10010 -> R.drawable.sm_alert_msg_icon_lens_covered
        else -> R.drawable.sm_alert_msg_icon_move
    }
}

@DrawableRes
fun getIconImageByTypeMR(typeAlarm: Int): Int {
    // This is a separate table with its own fallback: unlisted codes get the MR move icon.
    return when (typeAlarm) {
        2 -> R.drawable.sm_mr_alert_msg_icon_move
        10 -> R.drawable.sm_mr_alert_msg_icon_alert
        11 -> R.drawable.sm_mr_alert_msg_icon_people
        17 -> R.drawable.sm_mr_alert_msg_icon_car
        18 -> R.drawable.sm_mr_alert_msg_icon_pet
        19 -> R.drawable.sm_mr_alert_msg_icon_packet
        else -> R.drawable.sm_mr_alert_msg_icon_move
    }
}


@Composable
private fun EventImage(
    url: String
) {
    // This runs on every recomposition, not just once per URL.
    Logger.info("$logTag EventImage: url=$url")
    // Placeholder and error use the same drawable, so a failed load looks the same as one still
    // loading. Only the onError log tells them apart.
    val painter = painterResource(id = R.drawable.sm_common_small_img)
    val errorPainter = painterResource(id = R.drawable.sm_common_small_img)
    val imageLoader = ImageLoadUtil.getImageLoader()
    // FillBounds stretches the image to fill the box without keeping its aspect ratio.
    AsyncImage(
        model = url,
        contentDescription = "",
        imageLoader = imageLoader,
        modifier = Modifier
            .fillMaxSize(),
        placeholder = painter,
        error = errorPainter,
        onError = {
            Logger.info("$logTag EventImage, url=$url state=${it.result.throwable}")
        },
        contentScale = ContentScale.FillBounds
    )

}


@Preview(name = "PreviewEventListItem")
@Composable
fun PreviewEventListItem() {
    Column(modifier = Modifier.background(Color.White)) {
        val bean = EditableEventBean(
            timeStr = "09:30 ",
            title = "zheshi this that",
            url = "http://xxx.img",
            id = "xx1"
        )
        EventListItem(index = 1, item = bean, selectable = true)
        Spacer(modifier = Modifier.height(0.sdp))
        val beanNeedDecode = EditableEventBean(
            timeStr = "this is ",
            title = "zheshi this that",
            url = "http://xxx.img",
            id = "xx1"
        )
        EventListItem(index = 1, item = beanNeedDecode, selectable = false)
        Spacer(modifier = Modifier.height(0.sdp))
        // isLast = true previews the last row of the list.
        val beanBreak = EditableEventBean(
            timeStr = "this is ",
            isLast = true,
            title = "zheshi this that",
            url = "http://xxx.img",
            id = "xx1"
        )
        EventListItem(index = 1, item = beanBreak, selectable = false)
    }


}
