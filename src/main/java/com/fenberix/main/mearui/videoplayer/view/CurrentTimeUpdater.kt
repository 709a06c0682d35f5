/*
 * Int callback that pushes each received time value into the time ruler view.
 */
package com.fenberix.main.mearui.videoplayer.view

/** 把 ViewModel 的时间更新同步到刻度尺视图。 */
internal class CurrentTimeUpdater(
    private val view: TimeRulerViewV1
) : (Int) -> Unit {

    override fun invoke(i: Int) {
        view.setCurrentTime(i)
    }
}
