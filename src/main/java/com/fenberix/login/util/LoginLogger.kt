/*
 * Sends each message to Logger under the same private constant, prefixing the text with
 * "LoginModule->" so this module's entries can be told apart.
 */
package com.fenberix.login.util

import com.fenberix.lib.Logger

class LoginLogger {

    companion object {
        private const val authorName = "devuser"

        /**
         * With tag "Sms" and msg "sent", the logged text is "LoginModule->Sms sent".
         */
        @JvmStatic
        fun log(tag: String, msg: String) = Logger.info(
            authorName, "LoginModule->${tag} $msg"
        )


        @JvmStatic
        fun error(tag: String, msg: String) = Logger.error(
            authorName, "LoginModule->${tag} $msg"
        )

        @JvmStatic
        fun log(msg: String) = Logger.info(
            authorName, "LoginModule->$msg"
        )
    }
}
