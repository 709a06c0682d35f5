/*
 * Suspending contract for the audio settings: one read into SettingsVoiceBean plus setters for
 * noise reduction, speaker, speaker volume and microphone.
 */
package com.fenrofen.settings.data

/**
 * Each setter takes an Int and returns a Result wrapping a String.
 */
interface ISettingsVoiceRepository {

    /**
     * 获取相关数据
     */
    suspend fun getVoiceBean():Result<SettingsVoiceBean>

    /**
     * 设置降噪
     */
    suspend fun setRae(enable:Int):Result<String>

    /**
     * 设置扬声器
     */
    suspend fun setSpeak(enable:Int):Result<String>

    /**
     * 设置扬声器音量
     */
    suspend fun setSpeakVolume(volume:Int):Result<String>

    /**
     * 设置是否麦克风可用
     */
    suspend fun setMicroPhone(enable:Int):Result<String>
}
