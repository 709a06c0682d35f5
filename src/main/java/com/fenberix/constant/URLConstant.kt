/*
 * Builds H5 and mall page URLs by joining a host from the current environment with a fixed path.
 * Most values are plain vals, so their host is read once, when the companion is first touched. A
 * later environment switch does not change them. CONTRACT_PRIVACY2 is the exception: its getter
 * re-reads the API host on each access.
 */
package com.fenberix.constant

import com.acme.service.IEnvResource
import com.acme.service.MALLHost
import com.acme.service.h5Host
import com.fenberix.core.util.EnvUtils

/**
 * Lets the API host be read with property syntax, as CONTRACT_PRIVACY2's getter does, matching
 * h5Host and MALLHost.
 */
private val IEnvResource.APIHost get() = getAPIHost()

class URLConstant{
    companion object{
       //联系隐私政策
        val CONTRACT_PRIVACY = EnvUtils.getCurrentEnv().h5Host + "/contractprivacy"
        /**
         * Every h5Host URL here is the host plus a path, for example h5Host + "/contractservice".
         */
        val CONTRACT_SERVICE = EnvUtils.getCurrentEnv().h5Host + "/contractservice"
         //个人profile
        val MINE_PROFILE = EnvUtils.getCurrentEnv().h5Host + "/profile"
        //评价产品
        val MINE_evaluate = EnvUtils.getCurrentEnv().h5Host + "/evaluate"
        //成为体验官
        val MINE_experienceofficer = EnvUtils.getCurrentEnv().h5Host + "/experienceofficer"
        //意见反馈
        val MINE_feedback = EnvUtils.getCurrentEnv().h5Host + "/feedback"
        //常见问题
        const val MINE_faq =  "https://assets.example/dist/app-faq/"
        /**
         * Both const URLs are fixed strings, so they stay the same in every environment.
         */
        const val JD_SHOP = "https://mall.jd.com/index-12177997.html?from=app"
        //共享设备
        val MINE_sharedevice = EnvUtils.getCurrentEnv().h5Host + "/sharedevice"
        val SHARE_DEVICE = EnvUtils.getCurrentEnv().h5Host + "/sharedevicesetting"
        //群组管理
        val GROUP_MANAGE_URL = EnvUtils.getCurrentEnv().h5Host + "/groupmanagement"
        //设备常见问题
        val DEVICE_FAQ = EnvUtils.getCurrentEnv().h5Host + "/inspect"
        /*用户会员中心*/
        val MINE_MEMBER = EnvUtils.getCurrentEnv().MALLHost + "/member"
        /**图表*/
        val ALARM_CHART = EnvUtils.getCurrentEnv().MALLHost + "/analysis"
        //我的订单
        val MINE_ORDER_LIST = EnvUtils.getCurrentEnv().MALLHost + "/orderlist"
        /*云存储*/
        val ACME_CLOUD_STORAGE = EnvUtils.getCurrentEnv().MALLHost + "/cloudservice?type=cloudstorage"
        /*商城首页*/
        val MALL_HOME_URL = EnvUtils.getCurrentEnv().MALLHost + "/index"
        /*我的云存储*/
        val MR_CLOUD_SERVICE_URL = EnvUtils.getCurrentEnv().MALLHost + "/mearicloudstorage"
        /*我的AI服务*/
        val MR_AI_SERVICE_URL = EnvUtils.getCurrentEnv().MALLHost + "/meariai"
        /*4G流量购买*/
        val MR_4G_TRAFFIC_BUY = EnvUtils.getCurrentEnv().MALLHost + "/mearinet"
        //测试H5地址
        var CONTRACT_PRIVACY2:String = "https://app-cn-test.example/contractprivacy"
            get() = "${EnvUtils.getCurrentEnv().APIHost}/contractprivacy"
            set(value){
                field = value
            }
    }
}
