package com.fenrofen.bind.activity

/**
 * States of the binding screens, one per step; comments name each step.
 */
enum class BIND_FENROFEN_DEVICE_STATE {
    GUIDE_1,            //绑定第一个引导页
    GUIDE_2,            //绑定第二个引导页
    GUIDE_3,            //绑定第三个引导页
    INPUT_WIFI,         //输入wifi密码
    BIND_WIFI_DEVICE_QR,    //生成二维码
    BINDING,            //正在绑定
    BIND_SUCCESS,       //绑定成功
    BIND_WIFI_QR_FAIL  //绑定失败
}
