/*
 * Enumerates eight screen identifiers; ordinals follow declaration order, so reordering changes
 * them.
 */
package com.fenberix.login

enum class Screen {
    PhoneSignUp,
    EmailSignUp,
    SignIn,
    SMSCode,
    SET_PWD,
    PhoneForgetPWD,
    EmailForgetPWD,
    PWDLogin,
}
