package com.fenrofen.bind.screen

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import com.fenberix.core.extension.getSdp
import kotlin.Unit

/**
 * 绑定 图片 链接的 渲染代码块
 */
class Fenrofen4GGuide1TopRefLink(
    // 参考的可引用对象
    private val topRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    /**
     * Only the top edge is constrained, so horizontal placement is left to other constraints or
     * the layout default.
     */
    override fun invoke(constrainScope: ConstrainScope) {
        with(constrainScope) {
            // 控件 top 设置为 topRef 所引用的控件的 bottom
            // 再附加一个 77sdp 的间距
            top.linkTo(topRef.bottom, margin = getSdp(77))
        }
    }
}
