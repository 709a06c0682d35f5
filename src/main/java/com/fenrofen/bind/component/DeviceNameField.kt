package com.fenrofen.bind.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension
import com.alibaba.fastjson.JSONObject
import com.fenberix.core.extension.string
import com.fenberix.core.ui.Label
import com.fenberix.core.ui.NORMAL_FONT

/**
 * The name field of the bind success page: the name the device gets, checked as it is typed
 * (NameInputValidator), with a button that clears it.
 */
@Composable
fun ConstraintLayoutScope.DeviceNameField(name: MutableState<String>) {
    val (input, delete) = createRefs()
    BasicTextField(
        value = name.value,
        onValueChange = NameInputValidator(name),
        singleLine = true,
        textStyle = TextStyle(color = Color(0xFF29384A), fontSize = NORMAL_FONT),
        modifier = Modifier.constrainAs(input) {
            DeleteEndConstraints(delete).invoke(this)
            width = Dimension.fillToConstraints
        },
        decorationBox = { field ->
            if (name.value.isEmpty()) {
                Text(string(com.mhy.lib_fenrofen_ui.R.string.wifi_bind_input_device_name), color = Color(0xFF9B9DB1), fontSize = NORMAL_FONT)
            }
            field()
        }
    )
    Image(
        painter = painterResource(com.fenberix.core.R.drawable.common_popup_close),
        contentDescription = null,
        modifier = Modifier.constrainAs(delete, EndAndCenterConstraints).size(20.dp).clickable(onClick = ClearNameAction(name))
    )
}

/**
 * The groups of the account as chips, the last one (id "-1") adding a group; a tap selects a
 * group by its id ([name]) or opens the add dialog ([showAdd]), as GroupSelectAction does.
 */
@Composable
fun DeviceGroupItems(list: List<JSONObject>, showAdd: MutableState<Boolean>, name: MutableState<String>) {
    val groups: State<List<JSONObject>> = rememberUpdatedState(list)
    list.indices.forEach { index ->
        Label(
            modifier = Modifier.clickable(onClick = GroupSelectAction(index, groups, showAdd, name)),
            text = list[index]["groupName"] as String,
            select = list[index].getString("id") == name.value,
        )
    }
}
