/*
 * Holds one device's alarm settings as an immutable value. Several features come as a support flag
 * paired with an enable flag (MD, Fcb, Sla, Pir, Dcb). Because every property is a val, any change
 * needs copy.
 */
package com.fenrofen.settings.data

/**
 * Every property has a default, so AlarmBean() yields false flags, zero numbers, an empty alpPlan
 * and workMode -1, which differs from the 0 default used elsewhere.
 */
data class AlarmBean(
    val deviceId: String = "",
    val iotId : String = "",
    val supportMD : Boolean = false,
    val mdEnable: Boolean = false,
    val motionDetSensitivity: Int = 0,
    val supportFcb : Boolean = false, // 智能消息通知
    val fcbEnable : Boolean = false,
    val supportSla : Boolean = false, // 声音鉴别
    val slaEnable : Boolean = false,
    val slaType : Int = 0,
    val supportAlp : Boolean = false, // time plan 时间参数
    val alpPlan : List<AlarmPlanBean> = emptyList(),
    val defaultPlanBean : AlarmPlanBean = AlarmPlanBean(),
    val supportPir : Boolean = false,
    val pirEnable : Boolean = false,
    val plv : Int = 0, // pir 灵敏度
    val pirDetLevel : Int = 0, // pir 检测范围
    val supportDcb : Boolean = false, // 门铃呼叫
    val dcbEnable : Boolean = false,
    val dcbLevel : Int = 0, // 门铃呼叫录制
    val is4G : Boolean = false, // 是否支持4G
    val sdRecordDuration : Int = 0,
    val supportLwm : Boolean = false, // 是否支持过滤白名单
    val workMode : Int = -1, // 工作模式
    val supportPlg : Boolean = false,
)
