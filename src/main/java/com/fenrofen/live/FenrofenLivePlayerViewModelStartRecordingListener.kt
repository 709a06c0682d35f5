/*
 * MP4 recording listener whose interrupt callback ignores the error code and does nothing.
 */
package com.fenrofen.live

import com.fenrofen.sdk.listener.FenrofenDeviceRecordMp4Listener

class FenrofenLivePlayerViewModelStartRecordingListener : FenrofenDeviceRecordMp4Listener {
        override fun RecordMp4Interrupt(errorCode: Int) {
        }
    }
