/*
 * Draws the message page toolbar as a ConstraintLayout with a left row pinned to the start and a
 * right row pinned to the end, both centered vertically. The composable keeps no mode of its own.
 * The caller passes inEditState, showDropDown, count and the select-all state, and every tap is
 * sent back through onStateChange as an EventToolBarState, so the caller must change those
 * parameters for the toolbar to switch modes. Only the checkbox's checked flag is held locally, so
 * a tap can flip it at once before the caller recomposes. The preview shows the edit and normal
 * modes stacked.
 */
package com.fenberix.main.msg.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.ArrowDropUp
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.constraintlayout.compose.ConstraintLayout

import com.fenberix.common.view.colorGray
import com.fenberix.common.view.colorPurple
import com.fenberix.core.extension.sdp
import com.fenberix.core.extension.stu
import com.fenberix.core.ui.SMCheckBox
import com.fenberix.main.msg.data.ToolbarSelectAllState
import com.fenberix.msg.R

//消息主页-工具栏
@Composable
fun MsgToolBar(
    modifier: Modifier = Modifier
        .fillMaxWidth()
        .height(96.sdp)
        .padding(8.sdp)
        .background(Color.LightGray),
    count: Int = 0,
    rightButtonName: String = "全部事件",
    inEditState: Boolean = false,
    showDropDown: Boolean = false,
    checkBox: ToolbarSelectAllState = ToolbarSelectAllState(false, false),
    onStateChange: (EventToolBarState) -> Unit = {},
) {
    ConstraintLayout(modifier = modifier) {
        val (leftPart, rightPart) = createRefs()

        //左侧分布图标和文字（横向布局
        val checkedState = remember { mutableStateOf<Boolean>(checkBox.checked) }
        println("tester->checkBox=${checkBox.checked},byClick=${checkBox.byClick}")
        // If byClick is false, the incoming value replaces the local one; for example
        // ToolbarSelectAllState(true, false) turns the box on. If byClick is true, the value
        // already set in onClick is kept and the incoming checked flag is skipped.
        if (!checkBox.byClick) {//系统调用，更新 checkedState
            checkedState.value = checkBox.checked
        }
        Row(
            modifier = Modifier
                .padding(start = checkboxMarginLeft)
                .constrainAs(leftPart) {
                    start.linkTo(parent.start)
                    centerVerticallyTo(parent)
                }
                .clickable {
                    // This fires for any tap on the row that the checkbox does not take, in edit
                    // mode too, so tapping the 全选 or count text also sends ToolBarStateEdit.
                    onStateChange(EventToolBarState.ToolBarStateEdit)
                },
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (inEditState) {//选中框-全选，文字-已选n条
                // onClick flips the local flag first and then reports the new value: becoming
                // checked sends ToolBarStateCheckBoxCheck, becoming unchecked sends
                // ToolBarStateCheckBoxUncheck.
                SMCheckBox(
                    modifier = Modifier
                        .size(36.sdp),
                    checked = checkedState.value,
                    onClick = {
                        checkedState.value = !checkedState.value
                        if (checkedState.value) {
                            onStateChange(EventToolBarState.ToolBarStateCheckBoxCheck)
                        } else
                            onStateChange(EventToolBarState.ToolBarStateCheckBoxUncheck)
                    }
                )
                Spacer(Modifier.size(8.sdp))
                Text(
                    "全选",
                    modifier = Modifier
                        .align(Alignment.CenterVertically),
                    style = TextStyle(color = Color.Black, fontSize = 28.stu)
                )
                Spacer(Modifier.size(8.sdp))
                // count is shown as given, so count = 10 reads 已选10条. Nothing here links it to the
                // checkbox state.
                Text(
                    "已选${count}条",
                    modifier = Modifier.align(Alignment.CenterVertically),
                    style = TextStyle(color = colorGray)
                )
            } else {//图标-管理，
                Image(
                    imageVector = ImageVector.vectorResource(id = R.drawable.sm_event_edit_icon),
                    contentDescription = "",
                    modifier = Modifier
                        .size(30.sdp)
                        .align(Alignment.CenterVertically)
                )
                Spacer(Modifier.size(8.sdp))
                Text(
                    "批量管理",
                    modifier = Modifier.align(Alignment.CenterVertically),
                    style = TextStyle(color = Color.Black, fontSize = 28.stu)
                )
                Spacer(Modifier.size(8.sdp))
            }

        }

        Row(
            modifier = Modifier
                .padding(end = 28.sdp)
                .constrainAs(rightPart) {
                    end.linkTo(parent.end)
                    centerVerticallyTo(parent)
                }
                .clickable {
                    // In edit mode a tap means done and asks for ToolBarStateNormal. Otherwise it
                    // always asks for ToolBarStateShowDropDown, even when the dropdown is already
                    // open, so closing it is up to the caller.
                    if (inEditState) {
                        onStateChange(EventToolBarState.ToolBarStateNormal)
                    } else {
                        onStateChange(EventToolBarState.ToolBarStateShowDropDown)
                    }
                },
            verticalAlignment = Alignment.Top
        ) {
            //右侧状态变化（居中布局
            if (!inEditState)
                Text(
                    rightButtonName,
                    modifier = Modifier.align(Alignment.CenterVertically)
                )
            else
                Text(
                    "完成",
                    style = TextStyle(color = colorPurple)
                )

            // The arrow appears only outside edit mode, next to rightButtonName. It points up
            // while showDropDown is true and down otherwise.
            if (!inEditState) {
                Spacer(Modifier.size(8.sdp))
                Icon(
                    if (showDropDown) {
                        Icons.Filled.ArrowDropUp
                    } else {
                        Icons.Filled.ArrowDropDown
                    },
                    contentDescription = "Favorite",
                    modifier = Modifier
                        .padding(horizontal = 0.sdp),
                    tint = colorGray
                )
            }
        }
    }
}

@Composable
@Preview
fun PreviewMsgToolBar() {
    Column() {
        // The two calls differ only in inEditState, so the preview shows both layouts with the
        // same count of 10.
        MsgToolBar(inEditState = true, count = 10)
        MsgToolBar(inEditState = false, count = 10)
    }
}
