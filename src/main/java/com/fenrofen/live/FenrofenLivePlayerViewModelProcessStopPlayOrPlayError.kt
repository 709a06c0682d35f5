/*
 * Private extension property whose getter returns a lambda that ignores its Boolean.
 */
package com.fenrofen.live

private val FenrofenLivePlayerViewModel.processStopPlayOrPlayError: (isStopPlay: Boolean) -> Unit
        get() = { _ -> }
