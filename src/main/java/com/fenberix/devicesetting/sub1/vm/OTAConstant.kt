/*
 * Integer status codes for firmware update checks, kept as compile-time constants in a companion
 * object so callers write OTAConstant.NAME.
 */
package com.fenberix.devicesetting.sub1.vm

class OTAConstant {
    /**
     * Each code is distinct: -1 failure, 0 latest, 1 new version, 2 upgrading, 1000 local upgrade
     * success.
     */
    companion object {
        /**
         * 检查并发现新版本
         */
        const val CHECK_HAS_NEW_VERSION = 1

        /**
         * 检查失败
         */
        const val CHECK_CODE_ERROR = -1

        /**
         * 检查无新版本
         */
        const val CHECK_LATEST = 0

        /**
         * 本地升级成功
         */
        const val CHECK_LOCAL_UPGRADE_SUCCESS = 1000

        /**
         * 升级中
         */
        const val CHECK_IN_UPGRADE = 2
    }
}
