/*
 * Prepends "IOTModule->" to each message, followed by the tag and a space when one is given. Every
 * method then sends the result to Logger.info under the "iotdev" tag.
 */
package com.fenberix.aliyun.iot.util

import com.fenberix.lib.Logger

class IOTLogger {

    companion object {
        @JvmStatic
        fun log(tag: String, msg: String) {
            Logger.info("iotdev","IOTModule->$tag $msg")
        }

        @JvmStatic
        fun log(msg: String) {
            Logger.info("iotdev","IOTModule->$msg")
        }
        @JvmStatic
        fun info(tag: String, msg: String) {
            Logger.info("iotdev","IOTModule->$tag $msg")
        }


        @JvmStatic
        fun error(tag: String, msg: String) {
            Logger.info("iotdev","IOTModule->$tag $msg")
        }

    }

}
