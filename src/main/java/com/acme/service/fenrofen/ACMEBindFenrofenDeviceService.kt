package com.acme.service.fenrofen

import com.alibaba.android.arouter.facade.template.IProvider

/**
 *描述: acme绑定美睿设备抽象类
 */
interface ACMEBindFenrofenDeviceService : IProvider {
    /**
     *description = "绑定设备，调用绑定设备接口"
     *
     * [bindIotId] 设备unique id   [sn] 设备sn
     */
    fun bindDevice(bindIotId: String, sn: String, deviceType: Int)

    /**
     * 设置待绑定设备的类型与型号
     */
    fun setBindDeviceType(devType: String?, devModel: String?)
}
