/*
 * Holds integer device status codes as companion values: not activated 0, online 1, offline 3,
 * disabled 8.
 */
package com.fenberix.aliyun.iot.event

/**
 * 实际有用的，目前应该是这几种状态
 */
internal class DevcieStatus {
    companion object {
        /**
         * 未激活
         */
        val UNACTIVATION = 0

        /**
         * 在线
         */
        val ONLINE = 1

        /**
         * 离线
         */
        val OFFLINE = 3

        /**
         * 禁用
         */
        val DISABLE = 8
    }
}
