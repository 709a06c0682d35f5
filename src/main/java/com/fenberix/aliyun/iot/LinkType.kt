/*
 * Holds the link-type strings that choose broadcast, soft-AP or QR-code network provisioning.
 */
package com.fenberix.aliyun.iot

class LinkType {

    companion object {
        //一键配网：ForceAliLinkTypeBroadcast
        val SmartConfig = "ForceAliLinkTypeBroadcast"

        //热点配网：ForceAliLinkTypeSoftAP
        val SoftAp = "ForceAliLinkTypeSoftAP"

        //二维码配网:ForceAliLinkTypeQR
        val QrConfig = "ForceAliLinkTypeQR"
    }
}
