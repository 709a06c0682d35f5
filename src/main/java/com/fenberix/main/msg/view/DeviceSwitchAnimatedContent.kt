/*
 * Draws a device picker: a thin gray divider, then a lazy column with one row per device, each
 * given the switch callback and whether it equals the selected device.
 */
package com.fenberix.main.msg.view

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.acme.service.DeviceBean
import com.fenberix.common.view.colorGray
import com.fenberix.core.extension.sdp

internal class DeviceSwitchAnimatedContent(
    private val deviceList: List<DeviceBean>,
    private val onSwitch: (DeviceBean) -> Unit,
    private val selected: DeviceBean
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        // Padding precedes background, so the gray line is inset 16.sdp per side, 32.sdp narrower
        // than full width.
        Spacer(
            Modifier
                .height(1.sdp)
                .fillMaxWidth()
                .padding(horizontal = 16.sdp)
                .background(colorGray)
        )
        LazyColumn {
            // A null key keys rows by position; every row's content type is null, so all rows
            // share one type.
            items(
                deviceList.size,
                null,
                DeviceSwitchItemContentType(DeviceSwitchNullContentType, deviceList)
            ) {
                deviceList[it].let {
                    DropdownMenuItem(
                        onSwitch,
                        it,
                        selected == it
                    )
                }
            }
        }
    }
}
