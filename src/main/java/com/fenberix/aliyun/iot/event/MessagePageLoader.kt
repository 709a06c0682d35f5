/*
 * Shows reported device events as list rows, reusing the inherited EventPageLoader for fetching by
 * device, product key, day range and event types. Only the row drawing is overridden here: each
 * JSON event becomes a picture on the left with its description and time on the right, and clicks
 * are handled by the text column.
 */
package com.fenberix.aliyun.iot.event

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.fillParentMaxWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

import com.alibaba.fastjson.JSONObject

/**
 * 上报的消息
 */
class MessagePageLoader(
    /**
     * 设备id
     */
    private val deviceId: String,
    /**
     * 产品的key
     */
    private val productKey: String,
    /**
     * 最近天数的消息
     */
    private val lastDays: Int?,
    /**
     * 实际显示的消息
     */
    private val eventTypes: String?
) : EventPageLoader(deviceId, productKey, lastDays, eventTypes) {

    @Composable
    override fun itemContent(): @Composable (LazyItemScope.(JSONObject, onClick: () -> Unit) -> Unit) {
        // The returned lambda runs once per item inside the lazy list; IntrinsicSize.Min makes the
        // row as tall as its tallest child, so the image's fillMaxHeight matches the text column.
        return { event, onClick ->
            Row(modifier = Modifier.fillMaxWidth().height(IntrinsicSize.Min), verticalAlignment = Alignment.CenterVertically) {
                // The picture URL is read from eventPicUrl; Inside scaling shrinks but never
                // enlarges it within the fixed 100 dp width.
                AsyncImage(
                    model = event.getString("eventPicUrl"),
                    contentDescription = "",
                    modifier = Modifier.fillMaxHeight().width(100.dp),
                    contentScale = ContentScale.Inside
                )
                // Only this column is clickable, so taps on the image do not call onClick.
                Column(
                    modifier = Modifier.fillParentMaxWidth().clickable(onClick = onClick).padding(10.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(text = event.getString("eventDesc"), style = MaterialTheme.typography.subtitle1)
                    Spacer(modifier = Modifier.height(4.dp))
                    Text(text = event.getString("eventTime"), style = MaterialTheme.typography.caption)
                }
            }
        }
    }

}
