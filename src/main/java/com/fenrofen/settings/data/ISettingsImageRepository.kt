/*
 * Suspending contract for the image settings: one read into SettingsImageData and one setter per
 * option, each returning a Result.
 */
package com.fenrofen.settings.data

interface ISettingsImageRepository {

    /**
     * 镜像设置
     */
    suspend fun setMirror(mirrorEnable:Int): Result<String>

    /**
     * 昼夜模式
     */
    suspend fun setDayNightMode(mode:Int):Result<String>

    /**
     * 抗闪烁
     */
    suspend fun setAntiflicker(antiflicker:Int):Result<String>

    /**
     * 全彩模式设置
     */
    suspend fun setFullColorMode(mode:Int):Result<String>

    /**
     * Reads every image option together in one call.
     */
    suspend fun getImageData():Result<SettingsImageData>
}
