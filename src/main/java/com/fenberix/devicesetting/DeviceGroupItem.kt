/*
 * Draws one settings group from a fastjson object: an optional grey caption taken from
 * "groupName", then a white rounded card that lists every JSONObject in "menuItems". Each entry is
 * sent to a specific row composable, chosen by its itemKey or by the key of its
 * deviceLocalProperty. The caller's itemClick and switchClick callbacks are handed through to the
 * rows. Every row gets the shared 20.sdp corner radius, and all rows except the OTA row also get a
 * flag saying whether they are the final entry.
 */
package com.fenberix.devicesetting

import android.text.TextUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.alibaba.fastjson.JSONObject
import com.fenberix.core.extension.sdp
import com.fenberix.core.ui.SMALL_FONT
import com.fenberix.devicesetting.component.CloudItem
import com.fenberix.devicesetting.component.DetectorPirItem
import com.fenberix.devicesetting.component.NormalItem
import com.fenberix.devicesetting.component.OtaItem
import com.fenberix.devicesetting.component.SystemItem

/**
 * The group must hold a "menuItems" array, because the code calls getJSONArray on it and iterates
 * the result without a null check; the deviceId is only forwarded to the system and OTA rows.
 */
@Composable
fun DeviceGroupItem(
    deviceId: String,
    group: JSONObject,
    itemClick: (deviceId: String, item: JSONObject) -> Unit,
    switchClick: (item: JSONObject) -> Unit
) {
    val dp20 = 20.sdp
    Column(
        modifier = Modifier.padding(start = 30.sdp, end = 30.sdp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // TextUtils.isEmpty treats null and "" alike, so the caption is left out both when the key
        // is missing and when it is blank.
        if (!TextUtils.isEmpty(group.getString("groupName"))) {
            Text(
                modifier = Modifier.padding(bottom = dp20),
                text = group.getString("groupName"),
                fontSize = SMALL_FONT,
                color = Color(0xFF999999)
            )
        }
        // The card and the rows use the same dp20 radius, so rows that draw their own background
        // can round their corners to match the card.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = Color.White,
                    shape = RoundedCornerShape(dp20)
                ),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Non-object entries are dropped before iteration; last is true when index equals
                // the array size minus one, so with 4 entries only index 3 is treated as last.
                group.getJSONArray("menuItems").filterIsInstance<JSONObject>().forEachIndexed { index, subItem ->
                    if (subItem.getString("itemKey") == "SystemInfo") {
                        // This check runs before the when, so a SystemInfo entry becomes a
                        // SystemItem even if its property key is OtaVersion.
                        SystemItem(
                            last = index == group.getJSONArray("menuItems").size - 1,
                            roundedCorner = dp20,
                            deviceId = deviceId,
                            data = subItem,
                            itemClick = itemClick
                        )
                    } else {
                        when {
                            // The safe call turns a missing deviceLocalProperty into null, which
                            // does not match, so such entries fall through to the itemKey checks;
                            // OtaItem is given no last flag.
                            subItem.getJSONObject("deviceLocalProperty")?.getString("devicePropertyKey") == "OtaVersion" -> {
                                OtaItem(
                                    deviceId = deviceId,
                                    roundedCorner = dp20,
                                    data = subItem,
                                    itemClick = itemClick
                                )
                            }

                            // Branches are tried in order, so an entry whose property key is
                            // OtaVersion renders as OtaItem whatever its itemKey is.
                            subItem.getString("itemKey") == "PirStatus" -> {
                                DetectorPirItem(
                                    last = index == group.getJSONArray("menuItems").size - 1,
                                    roundedCorner = dp20,
                                    data = subItem,
                                    itemClick = itemClick,
                                    switchClick = switchClick
                                )
                            }

                            subItem.getString("itemKey") == "CloudSwitch" -> {
                                CloudItem(
                                    last = index == group.getJSONArray("menuItems").size - 1,
                                    roundedCorner = dp20,
                                    data = subItem,
                                    itemClick = itemClick,
                                    switchClick = switchClick
                                )
                            }

                            else -> {
                                // Fallback for every other entry, including entries whose itemKey
                                // is missing, since a null key matches none of the strings above.
                                NormalItem(
                                    last = index == group.getJSONArray("menuItems").size - 1,
                                    roundedCorner = dp20,
                                    data = subItem,
                                    itemClick = itemClick,
                                    switchClick = switchClick
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
