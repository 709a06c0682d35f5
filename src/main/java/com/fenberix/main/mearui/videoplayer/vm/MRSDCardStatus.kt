/*
 * Integer codes for the state of a memory card, from 0 for no card up to 6 for not formatted.
 */
package com.fenberix.main.mearui.videoplayer.vm

class MRSDCardStatus {
    companion object {
        const val noSDCard = 0
        const val normal = 1
        const val rWException = 2
        const val inFormat = 3
        const val fileSystemNotSupport = 4
        const val inRecognize = 5
        const val notFormat = 6
    }
}
