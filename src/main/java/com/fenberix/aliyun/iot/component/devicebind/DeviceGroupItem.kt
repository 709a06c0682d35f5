package com.fenberix.aliyun.iot.component.devicebind

import androidx.compose.foundation.clickable
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import com.alibaba.fastjson.JSONObject
import com.fenberix.aliyun.iot.R
import com.fenberix.core.ui.Label
import com.fenberix.core.ui.NORMAL_FONT

/**
 * One group chip of the bind-success page: the group's name, marked when selected.
 */
@Composable
fun DeviceGroupItem(jsonObject: JSONObject, selected: Boolean, onClick: () -> Unit) {
    Label(
        modifier = Modifier.clickable { onClick() },
        text = jsonObject.getString("groupName") ?: "",
        select = selected
    )
}

/**
 * The chip after the groups that opens the new-group dialog.
 */
@Composable
fun AddDeviceGroupItem(onClick: () -> Unit) {
    Label(
        modifier = Modifier.clickable { onClick() },
        text = stringResource(R.string.wifi_bind_add)
    )
}

/**
 * One-line field editing the device's name.
 */
@Composable
fun InputContent(name: MutableState<String>, modifier: Modifier = Modifier) {
    BasicTextField(
        value = name.value,
        onValueChange = { name.value = it },
        modifier = modifier,
        singleLine = true,
        textStyle = TextStyle(color = Color(0xFF29384A), fontSize = NORMAL_FONT)
    )
}
