package com.fenberix.constant

import androidx.compose.ui.unit.dp
import com.fenberix.core.extension.sdp

//App 页面左右边距
val pageHSidePadding = 28.sdp

//组件圆角
val cornerRadius = 10.dp
