/*
 * Float callback fired when slide-bar dragging begins; it forwards the value unchanged to the card
 * player view model.
 */
package com.fenberix.main.mearui.videoplayer.view

import com.fenberix.main.mearui.videoplayer.vm.CardPlayerViewModel

/** 滑动条开始拖动时通知 ViewModel。 */
private class SlideBarBeginListener(
    private val cardPlayerViewModel: CardPlayerViewModel
) : (Float) -> Unit {

    override fun invoke(f: Float) {
        cardPlayerViewModel.onSlideBarChangeBegin(f)
    }
}
