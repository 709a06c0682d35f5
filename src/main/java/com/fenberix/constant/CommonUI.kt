/*
 * Shared page padding, corner radius and subtitle font size for Compose screens, plus a short
 * Toast helper.
 */
package com.fenberix.constant

import android.content.Context
import android.widget.Toast
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenberix.core.extension.sdp

//App 页面左右边距
val pageHSidePadding = 28.sdp

//组件圆角
val cornerRadius = 10.dp

//副标题字号
val SUB_FONT = 12.sp

fun showToast(context: Context, msg: String) {
    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
}
