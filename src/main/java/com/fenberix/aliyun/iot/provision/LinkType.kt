/*
 * Holds string constants, each named for a forced link type: SoftAP, QR code, BLE, broadcast and
 * zero provisioning, each value being its name capitalised.
 */
package com.fenberix.aliyun.iot.provision

object LinkType {
    /**
     * 强制配网用 SoftAP模式
     */
    val forceAliLinkTypeSoftAP = "ForceAliLinkTypeSoftAP"

    /**
     * 强制使用配网二维码
     */
    val forceAliLinkTypeQR = "ForceAliLinkTypeQR"

    /**
     * 强制配网用 BLE 模式
     */
    val forceAliLinkTypeBLE = "ForceAliLinkTypeBLE"

    /**
     * 强制使用广播配网
     */
    val forceAliLinkTypeBroadcast = "ForceAliLinkTypeBroadcast"

    /**
     * 强制使用零配配网
     */
    val forceAliLinkTypeZeroAP = "ForceAliLinkTypeZeroAP"
}
