/*
 * Serializable carrier of an SMS code request type with optional code, phone, area and email.
 */
package com.fenberix.login.view

import com.fenberix.api.account.RequestSMSCodeType
import java.io.Serializable

data class VerifyCodeInputData(
    val code: String? = null,
    val requestType: RequestSMSCodeType,
    val phone: String? = null,
    val phoneArea: String? = null,
    val email: String? = null
): Serializable {
    companion object {
        /**
         * Fixed value keeps serialized forms stable when the class changes.
         */
        private const val serialVersionUID: Long = -2047
    }
}
