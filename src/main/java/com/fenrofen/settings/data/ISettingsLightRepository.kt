/*
 * Suspending contract that reads the on/off light state as a LightBean.
 */
package com.fenrofen.settings.data

interface ISettingsLightRepository {

    /**
     * 查询开关灯数据
     */
    suspend fun getLightBean():Result<LightBean>
}
