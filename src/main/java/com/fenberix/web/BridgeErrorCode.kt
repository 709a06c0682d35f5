/*
 * Holds integer result codes for the web bridge: zero for success, then a separate thousand-step
 * code per error kind.
 */
package com.fenberix.web

class BridgeErrorCode {
    companion object {
        val success = 0

        /** 本地系统错误  */
        val localSystemError = 1000

        /** 本地业务性错误  */
        val localBusinessError = 2000

        /** 远程错误  */
        val rpcError = 3000

        /** 参数错误  */
        val parameterError = 4000

        /** 其他错误  */
        val unknownError = 9999
    }
}
