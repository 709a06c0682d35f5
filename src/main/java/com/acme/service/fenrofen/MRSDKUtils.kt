/*
 * Turns serial numbers into licence IDs, padding only nine-character ones to twenty characters.
 */
package com.acme.service.fenrofen

import android.text.TextUtils

object MRSDKUtils {

    /**
     * 9位SN前补11个0，其余SN原样返回
     */
    fun formatLicenceId(sn: String): String {
        var licenceId: String = sn
        if (!TextUtils.isEmpty(licenceId)) {
            when (licenceId.length) {
                // Eleven zeros plus nine characters gives twenty, so ABC123456 becomes
                // 00000000000ABC123456.
                9 -> licenceId = "00000000000$licenceId"
                else -> {}
            }
        } else {
            licenceId = ""
        }
        return licenceId
    }
}
