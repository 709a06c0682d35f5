/*
 * Draws one tappable row of a device settings list from a JSON item: an optional image, a name and
 * optional subtitle, a red dot when an OTA version is flagged, a right-aligned description, a
 * trailing arrow or gap, and a bottom divider unless the row is last. The red-dot state starts
 * from OtaService's newest version for deviceId and is then kept current by an EventBus subscriber
 * that exists only while the composable is in composition. Taps forward the item's
 * linkUrl.androidUrl and the whole item to itemClick.
 */
package com.fenberix.devicesetting.component

import android.net.Uri
import android.text.TextUtils
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import coil.compose.AsyncImage
import com.acme.service.OtaService
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.fenberix.common.view.colorGray
import com.fenberix.core.R
import com.fenberix.core.config.GlobalConfig
import com.fenberix.core.extension.sdp
import com.fenberix.core.ui.MENU_SMALL_FONT
import com.fenberix.core.ui.SMALL_FONT
import com.fenberix.core.util.VersionUtil
import com.fenberix.event.OtaUpgradeSuccessEvent
import com.fenberix.event.OtaVersionEvent
import com.fenberix.lib.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@Composable
fun SystemItem(
    last: Boolean = true,
    roundedCorner: Dp,
    deviceId: String,
    data: JSONObject,
    itemClick: (String, JSONObject) -> Unit,
) {
    val TAG = "SystemItem"
    ConstraintLayout(
        Modifier
            .height(IntrinsicSize.Min)
    ) {
        // Read through ARouter when the row enters composition; remember keeps it across
        // recompositions, and later values come only from the subscriber below.
        val newestOtaVersion = remember { mutableStateOf(ARouter.getInstance().navigation(OtaService::class.java).getNewestOtaVersion(deviceId)) }
        // True when the object is non-empty and checkCode is 1 or 2; for example checkCode 2 gives
        // true, while checkCode 0 or an empty object gives false.
        val existNewVersion = remember {
            mutableStateOf(
                newestOtaVersion.value.isNotEmpty()
                && (newestOtaVersion.value.getIntValue("checkCode") == 1 || newestOtaVersion.value.getIntValue("checkCode") == 2)
            )
        }
        // Keyed on Unit, so the subscriber is built once and keeps the deviceId captured at that
        // time; the onDispose block unregisters it so events stop writing into state of a row that
        // has left composition.
        DisposableEffect(Unit) {
            // 监听 OTA 版本变化，更新红点状态
            class OtaVersionChange {

                init {
                    // Registering in init means constructing the object is enough to start
                    // receiving events, and it must be paired with the unregister in onDispose.
                    EventBus.getDefault().register(this)
                }

                @Subscribe
                fun registerOtaVersionEvent(event: OtaVersionEvent) {
                    Logger.info("DeviceSettingTitle", "receive OtaVersionEvent:${JSON.toJSONString(event)}")
                    // Every registered row receives each posted event, so events for other devices
                    // are ignored here.
                    if (event.otaVersion.deviceId == deviceId) {
                        // The event payload is round-tripped through JSON text to get a
                        // JSONObject; emptiness is not tested here, and fastjson's getIntValue
                        // yields 0 for a missing checkCode, which hides the dot.
                        newestOtaVersion.value = JSON.parseObject(JSON.toJSONString(event.otaVersion))
                        existNewVersion.value = newestOtaVersion.value.getIntValue("checkCode") == 1
                                || newestOtaVersion.value.getIntValue("checkCode") == 2
                    }
                }

                @Subscribe
                fun registerOtaUpgradeSuccessEvent(event: OtaUpgradeSuccessEvent) {
                    Logger.info(TAG, "receive OtaUpgradeSuccessEvent")
                    if (event.deviceId == deviceId) {
                        // After an upgrade the newest version is re-read from the service and the
                        // dot is recomputed with the same checkCode 1 or 2 rule.
                        newestOtaVersion.value = ARouter.getInstance().navigation(OtaService::class.java).getNewestOtaVersion(deviceId)
                        existNewVersion.value = newestOtaVersion.value.getIntValue("checkCode") == 1
                                || newestOtaVersion.value.getIntValue("checkCode") == 2
                    }
                }

                fun onDispose() {
                    EventBus.getDefault().unregister(this)
                }
            }

            val change = OtaVersionChange()
            onDispose {
                change.onDispose()
                Logger.info(TAG, "unregister event")
            }
        }
        // block is the clickable row and bar the divider pinned to the parent's bottom; the
        // IntrinsicSize.Min height keeps the layout only as tall as its content, so the divider
        // sits at the row's bottom edge.
        val (block, bar) = createRefs()
        Row(
            modifier = Modifier
                .constrainAs(block) {}
                .clip(RoundedCornerShape(roundedCorner))
                .clickable(interactionSource = remember {
                    MutableInteractionSource()
                }, indication = ripple(true), onClick = {
                    val tag = data.getJSONObject("linkUrl")
                    tag?.let {
                        val url = it.getString("androidUrl")
                        if (!TextUtils.isEmpty(url)) {
                            itemClick.invoke(url, data)
                        }
                    }
                })
                .padding(
                    start = 30.sdp,
                    top = 34.sdp,
                    end = 30.sdp,
                    bottom = 34.sdp
                ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The spacer is inside this check, so rows without imageUrl start the text directly at
            // the padding.
            if (data.getString("imageUrl") != null) {
                AsyncImage(
                    model = data.getString("imageUrl"),
                    contentDescription = null,
                    modifier = Modifier
                        .size(40.sdp),
                    contentScale = ContentScale.Inside
                )
                Spacer(modifier = Modifier.width(10.sdp))
            }
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start,
            ) {
                // 名称
                val itemName = data.getString("itemName")
                Text(
                    text = itemName,
                    color = Color(0xFF131033),
                    fontSize = SMALL_FONT,
                )
                // The subtitle and its 10dp gap appear only when verticalSubItemName is non-empty.
                if (!TextUtils.isEmpty(data.getString("verticalSubItemName"))) {
                    Spacer(modifier = Modifier.height(10.dp))
                    val subItemName = data.getString("verticalSubItemName")
                    Text(
                        text = subItemName,
                        color = Color(0xFF9B9DB1),
                        fontSize = MENU_SMALL_FONT,
                    )
                }
            }
            // The dot sits after the text column, 30sdp away, and follows existNewVersion, so
            // subscriber updates show or hide it on recomposition.
            if (existNewVersion.value) {
                Spacer(modifier = Modifier.width(30.sdp))
                Image(
                    painter = painterResource(
                        id = R.drawable.common_red
                    ),
                    contentDescription = null,
                    modifier = Modifier
                        .size(8.sdp),
                )
            }
            // Takes all remaining width, pushing the description and trailing icon to the right
            // edge.
            Spacer(modifier = Modifier.weight(1f))
            // desc
            Row(modifier = Modifier,
                verticalAlignment = Alignment.CenterVertically) {
                if (data.getString("desc") != null) {
                    val desc = data.getString("desc")
                    // Weighted inside the inner row and limited to one ellipsized line, so a long
                    // description shrinks instead of pushing the arrow off the row.
                    Text(
                        text = desc,
                        modifier = Modifier
                            .weight(
                                1F
                            ),
                        color = colorGray,
                        fontSize = SMALL_FONT,
                        textAlign = TextAlign.End,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
                // linkUrl ? 都用跳转
                if (data.getString("linkUrl") != null) {
                    Spacer(modifier = Modifier.width(17.sdp))
                    // 获取当前设备固件版本：androidUrl 中的 appVersion 参数
                    val linkUrl = data.getString("linkUrl")
                    var firmwareVersion: String? = null
                    // linkUrl is read here as JSON text, so this is a substring search on the
                    // serialized object; only on a match is androidUrl parsed as a Uri and its
                    // appVersion query parameter taken, e.g. "...?id=3&appVersion=1.2.0" gives
                    // "1.2.0".
                    if (linkUrl.contains("&appVersion")) {
                        firmwareVersion = Uri.parse(data.getJSONObject("linkUrl").getString("androidUrl")).getQueryParameter("appVersion")
                    }
                    Logger.info("DeviceGroupItem", "version:$firmwareVersion")
                    // Without braces this condition governs only the Icon: the arrow shows when no
                    // appVersion was found or VersionUtil.isNowLowerVersion returns false for it,
                    // and otherwise only the 17sdp spacer remains.
                    if (firmwareVersion == null || !VersionUtil.isNowLowerVersion(GlobalConfig.application, firmwareVersion))
                    Icon(
                        imageVector = ImageVector.vectorResource(id = R.drawable.sm_angle_right_bracket_icon),
                        contentDescription = "", modifier =  Modifier
                            .height(20.sdp)
                            .width(12.sdp), tint = colorGray
                    )
                } else if (data.getString("switch") != null) {

                } else {
                    // Rows with neither linkUrl nor switch get a fixed 32sdp trailing gap instead
                    // of an icon.
                    Spacer(modifier = Modifier.width(32.sdp))
                }
            } }
        // The last row of a group draws no divider; other rows get a 1sdp line inset 34sdp and
        // 32sdp from the sides.
        if (!last) {
            Box(modifier = Modifier
                .constrainAs(bar) {
                    bottom.linkTo(parent.bottom)
                }
                .padding(start = 34.sdp, end = 32.sdp)
                .fillMaxWidth()
                .height(1.sdp)
                .background(Color(0x669B9DB1)))
        }
    }
}
