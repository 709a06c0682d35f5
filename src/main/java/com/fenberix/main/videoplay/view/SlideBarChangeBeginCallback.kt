/*
 * Forwards the slide bar's value at drag start, unchanged, to the card player view model's
 * onSlideBarChangeBegin.
 */
package com.fenberix.main.videoplay.view

import com.fenberix.main.videoplay.vm.CardPlayerViewModel

// 滑动条开始拖动回调。
private class SlideBarChangeBeginCallback(
    private val cardPlayerViewModel: CardPlayerViewModel,
) : (Float) -> Unit {
    override fun invoke(changed: Float) {
        cardPlayerViewModel.onSlideBarChangeBegin(input = changed)
    }
}
