/*
 * Passes a new playback speed on to the card player view model.
 */
package com.fenberix.main.videoplay.view

import com.fenberix.main.videoplay.vm.CardPlayerViewModel

// 播放速度回调，只处理大于 0 的速度。
private class SpeedChangeCallback(
    private val cardPlayerViewModel: CardPlayerViewModel,
) : (Float) -> Unit {
    override fun invoke(speed: Float) {
        // Zero, negative and NaN speeds are dropped without notice; for example, 1.5 passes and 0
        // does not.
        if (speed > 0F) {
            cardPlayerViewModel.changeSpeed(speed = speed)
        }
    }
}
