package com.fenberix.main.mearui.videoplayer.vm

fun main() {
}

/** The playback page's view model and its state stand in main.videoplay.vm. */
typealias PlayPageViewModel = com.fenberix.main.videoplay.vm.PlayPageViewModel
typealias PlayPageState = com.fenberix.main.videoplay.vm.PlayPageState
