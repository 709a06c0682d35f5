/*
 * Groups compile-time constant sample phone area code, phone number and email strings.
 */
package com.fenberix.login.util

object MockData {

    const val phoneArea = "86"

    const val phoneNum = "18600000000"

    const val email = "devuser@mail.example"


}
