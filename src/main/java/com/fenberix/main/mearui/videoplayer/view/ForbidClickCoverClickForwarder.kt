package com.fenberix.main.mearui.videoplayer.view

/**
 * 把禁止点击层的 onClick 转发给外层的 onClick 回调。
 */
private class ForbidClickCoverClickForwarder(
    private val onClick: () -> Unit
) : () -> Unit {

    /**
     * Calls the onClick captured at construction, not any later replacement.
     */
    override fun invoke() {
        onClick.invoke()
    }
}
