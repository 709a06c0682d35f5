/*
 * Maps an optional ACME video info to the SDK VideoInfo through convertMR, so a null input gives
 * null.
 */
package com.fenrofen.service

import com.acme.service.fenrofen.data.ACMEVideoInfo
import com.fenrofen.sdk.VideoInfo

internal object M3u8VideoInfoConverter : (ACMEVideoInfo?) -> VideoInfo? {
    override fun invoke(info: ACMEVideoInfo?): VideoInfo? {
        return info?.convertMR()
    }
}
