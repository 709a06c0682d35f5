/*
 * Suspending contract that reads the Wi-Fi, home and room details as a PlaceBean.
 */
package com.fenrofen.settings.data

interface ISettingsPlaceRepository {

    /**
     * 获取位置相关数据
     */
    suspend fun getPlaceBean():Result<PlaceBean>
}
