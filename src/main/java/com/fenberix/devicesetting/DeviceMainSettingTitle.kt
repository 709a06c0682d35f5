/*
 * Draws a device's settings header as a white, rounded, clickable card, in Compose. The inputs are
 * a fastjson device object, an optional picture URL and two status flags. The card's upper row has
 * a fixed height and shows the nickname, the "ID:" line and a red status label. Its lower row
 * shows the device picture loaded from the URL, or a bundled camera icon when there is no URL. A
 * tap anywhere on the card goes to onClick, and the only state kept across recompositions is the
 * remembered interaction source.
 */
package com.fenberix.devicesetting

import android.text.TextUtils
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import coil.compose.AsyncImage
import com.alibaba.fastjson.JSONObject
import com.fenberix.core.extension.getSdp

@Composable
fun DeviceSettingTitle(
    picUrl: String?,
    modifier: Modifier = Modifier,
    device: JSONObject,
    onClick: () -> Unit = {},
    sleep: Boolean,
    online: Boolean
) {
    // All sizes are computed through getSdp from plain numbers on every recomposition. topHeight
    // fixes the upper row's height, so the name block and the status label stay centred in the
    // same band however short the text is.
    val radius = getSdp(20)
    val horizontalMargin = getSdp(28)
    val topHeight = getSdp(144)

    // The caller's modifier comes first, and the horizontal padding is added after it, so the card
    // is always inset by horizontalMargin on both sides.
    Column(
        modifier = modifier.padding(start = horizontalMargin, end = horizontalMargin),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier.wrapContentHeight(),
            contentAlignment = Alignment.Center
        ) {
            // The interaction source is remembered so the same instance survives recomposition. A
            // new instance on each pass could drop a press that is still in progress and break the
            // ripple.
            val interactionSource = remember { MutableInteractionSource() }
            val indication = ripple(bounded = true)
            // background is applied before clip and clickable, so the bounded ripple is clipped to
            // the same rounded corners that the white fill uses.
            Box(
                Modifier
                    .background(Color.White, RoundedCornerShape(radius))
                    .clip(RoundedCornerShape(radius))
                    .clickable(interactionSource = interactionSource, indication = indication) {
                        onClick()
                    },
                contentAlignment = Alignment.TopStart
            ) {
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // 第一块区域（固定高度 topHeight）
                    Row(
                        modifier = Modifier
                            .height(topHeight)
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // This fixed gap sits before the text block, so the name and ID always
                        // start 150 scaled units from the card's left edge.
                        Spacer(modifier = Modifier.width(getSdp(150))) // 左边距

                        ConstraintLayout(
                            modifier = Modifier
                                .fillMaxWidth()
                        ) {
                            // 定义虚拟控件
                            val (nameColumn, statusText) = createRefs()

                            // 左侧名称和ID区域
                            Column(
                                modifier = Modifier.constrainAs(nameColumn) {
                                    // The name column is stretched between the parent's start and
                                    // the status text, 15dp short of it. Together with
                                    // fillToConstraints, this makes a long name truncate with an
                                    // ellipsis instead of running over the status label.
                                    start.linkTo(parent.start)
                                    end.linkTo(statusText.start, margin = 15.dp)
                                    // When the status text is empty it has no width, so the name
                                    // column reaches almost to the card's end. It stops at the
                                    // status text's anchor, which is held getSdp(30) from the
                                    // parent end, less 15dp.
                                    width = Dimension.fillToConstraints
                                    centerVerticallyTo(parent)
                                },
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                // fastjson's getString returns null for a missing key, and the
                                // elvis operator turns that into an empty string. A device with no
                                // nickname therefore shows a blank first line instead of failing.
                                val name = device.getString("nickName") ?: ""
                                Text(
                                    modifier = Modifier.padding(start = getSdp(12)),
                                    text = name,
                                    style = TextStyle(
                                        color = Color.Black,
                                        fontSize = 16.sp
                                    ),
                                    fontWeight = FontWeight.Bold,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1
                                )
                                Spacer(modifier = Modifier.height(getSdp(16)))
                                // The safe call covers a missing "deviceDetail" object, and the
                                // elvis operator covers a missing "deviceName". In either case the
                                // line reads "ID: " with nothing after it.
                                val id =
                                    device.getJSONObject("deviceDetail")
                                        ?.getString("deviceName") ?: ""
                                Text(
                                    modifier = Modifier.padding(start = getSdp(12)),
                                    text = "ID: $id",
                                    style = TextStyle(
                                        color = Color.Gray,
                                        fontSize = 12.sp
                                    ),
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1
                                )
                            }

                            // 右侧状态文本
                            Text(
                                modifier = Modifier.constrainAs(statusText) {
                                    // The label is empty only when the device is online and not
                                    // asleep. Offline takes priority over sleep, so online=false
                                    // with sleep=true shows the offline string, while online=true
                                    // with sleep=true shows the sleep string.
                                    end.linkTo(parent.end, margin = getSdp(30))
                                    centerVerticallyTo(parent)
                                },
                                text = if (online && !sleep)
                                    ""
                                else
                                    stringResource(id = if (!online) R.string.common_device_offline else R.string.device_setting_sleep),
                                color = Color(0xFFD76760),
                                fontSize = 12.sp
                            )
                        }
                    }

                    // 第二块区域：头像
                    Row(
                        modifier = Modifier
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Spacer(modifier = Modifier.width(getSdp(20))) // 左边距
                        // TextUtils.isEmpty is true for both null and "". In either case the
                        // bundled camera drawable is shown instead of attempting a network load.
                        if (TextUtils.isEmpty(picUrl)) {
                            // The white circle is painted behind the icon at a fixed 117 scaled
                            // units. No clip is applied, so the image itself is not cropped to the
                            // circle.
                            Image(
                                painter = painterResource(R.drawable.camera_icon),
                                contentDescription = "expand",
                                modifier = Modifier
                                    .size(getSdp(117))
                                    .background(Color.White, CircleShape)
                            )
                        } else {
                            // Coil's AsyncImage loads picUrl in the background and draws it when
                            // it arrives. It is given the same fixed size and white circular
                            // backdrop as the fallback icon, so the row height does not change
                            // between the two branches.
                            AsyncImage(
                                model = picUrl,
                                contentDescription = "expand",
                                modifier = Modifier
                                    .size(getSdp(117))
                                    .background(Color.White, CircleShape)
                            )
                        }
                    }
                }
            }
        }
    }
}
