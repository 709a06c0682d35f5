/*
 * Defines the closed set of login events, so a when over LoginEvent can be exhaustive because
 * every subtype is nested here. Object subtypes carry no data and are singletons, while data class
 * subtypes carry their inputs and compare by value.
 */
package com.fenberix.login.view

import com.fenberix.api.account.RequestSMSCodeType

sealed class LoginEvent {
    object PhoneOrEmailInvalid : LoginEvent()
    /**
     * Both fields default to null, so either can be omitted at construction.
     */
    data class GetSMSCodeEvent(
        val phoneNum: String? = null,
        val email: String? = null
    ) : LoginEvent()

    data class SMSCodeCompleteEvent(val code : String) : LoginEvent()

    data class PWDLogin(val name: String, val pwd: String) : LoginEvent()

    data class PwdInvalid(val pwd: String) : LoginEvent()
    data class SetPWD(val pwd1: String, val pwd2: String) : LoginEvent()

    data class ResetPWD(val pwd1: String, val pwd2: String) : LoginEvent()


    data class VerifySMSCode(val args: VerifyCodeInputData) : LoginEvent()

    object PhoneSignUp : LoginEvent()

    object GoPWDLogin : LoginEvent()

    object BackPressed : LoginEvent()

    object ForgetPWD : LoginEvent()

    object VerifyCodeInvalid : LoginEvent()


    object AlertPrivacyNotCheck : LoginEvent()
    object OnKeLogin : LoginEvent()
    object RetryVerifyCode : LoginEvent()
    object Back : LoginEvent()
    data class VerifyCode(val code: String) : LoginEvent()
    /**
     * SetPWD and SetPwd are distinct subtypes whose names differ only by letter case.
     */
    data class SetPwd(val requestType: RequestSMSCodeType, val originalPwd: String, val pwd: String) : LoginEvent()

}
