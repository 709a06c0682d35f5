/*
 * Receives talk volume reports and failures but does nothing with either.
 */
package com.fenrofen.live

import com.fenrofen.sdk.listener.FenrofenDeviceTalkVolumeListener

class TalkVolumeListener : FenrofenDeviceTalkVolumeListener {
    override fun onTalkVolume(volume: Int) {
    }

    override fun onFailed(s: String?) {
    }
}
