/*
 * Suspending contract for the voice-message flow: recording to a named file in a directory,
 * converting that g711u audio to PCM or WAV, then uploading, listing, downloading and deleting
 * messages for a device. The converters and uploadVoiceMail take the same dir and fileName pair
 * that startRecord receives.
 */
package com.fenrofen.settings.data

import com.fenrofen.sdk.bean.VoiceMailInfo
import java.io.File

/**
 * startRecord and stopRecord return Unit, not a Result, so recording failures are not reported
 * through their return value.
 */
interface ISettingsMessageRepository {

    /**
     * 获取留言相关数据
     */
    suspend fun getMessageBean():Result<MessageBean>

    /**
     * 获取留言列表
     */
    suspend fun getVoiceMailList(deviceId:String):Result<List<VoiceMailInfo>>

    /**
     * 开始录制
     */
    suspend fun startRecord(dir: File, fileName:String)

    /**
     * 停止录制
     */
    suspend fun stopRecord()

    /**
     * g711u转pcm
     */
    suspend fun changeG711u2Pcm(dir: File, fileName:String):Result<String>

    /**
     * g711u转wav
     */
    suspend fun changeG711u2WAV(dir: File, fileName:String):Result<String>

    /**
     * 上传留言
     */
    suspend fun uploadVoiceMail(deviceId:String, dir: File, fileName:String, wavFilePath:String):Result<VoiceMailInfo>

    /**
     * 下载留言文件
     */
    suspend fun downloadVoiceMail(
        voiceName:String,
        voiceUrl:String,
        dir:File
    ):Result<File>

    /**
     * 删除留言
     */
    suspend fun deleteVoiceMail(deviceId:String, voiceId:String):Result<String>

}
