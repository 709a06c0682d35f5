/*
 * Click action that forwards each invocation to the supplied onClick lambda.
 */
package com.fenberix.main.videoplay.view

// 遮罩点击，转发给 onClick。
internal class ForbidClickCoverClickAction(
    private val onClick: () -> Unit,
) : () -> Unit {
    override fun invoke() = onClick()
}
