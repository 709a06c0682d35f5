/*
 * Float callback fired when slide-bar dragging ends; it forwards the value unchanged to the card
 * player view model.
 */
package com.fenberix.main.mearui.videoplayer.view

import com.fenberix.main.mearui.videoplayer.vm.CardPlayerViewModel

/** 滑动条拖动结束时通知 ViewModel。 */
private class SlideBarFinishListener(
    private val cardPlayerViewModel: CardPlayerViewModel
) : (Float) -> Unit {

    override fun invoke(f: Float) {
        cardPlayerViewModel.onSlideBarChangeFinish(f)
    }
}
