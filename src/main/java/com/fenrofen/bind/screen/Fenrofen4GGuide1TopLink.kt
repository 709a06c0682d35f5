package com.fenrofen.bind.screen

import androidx.constraintlayout.compose.ConstrainScope
import kotlin.Unit

/**
 * 绑定 图片 链接的 渲染代码块
 */
val Fenrofen4GGuide1TopLink: ConstrainScope.() -> Unit = {
    // 控件 top 链接屏幕顶部
    top.linkTo(parent.top)
}
