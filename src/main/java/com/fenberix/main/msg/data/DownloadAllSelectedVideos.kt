/*
 * Downloads the media of the selected events, or of one given event, while publishing progress
 * into the shared mixEventListModelState. Events with fenroFenMsgObj get a single URL whose file
 * is saved to the album; other events fetch a list of file names, and each file is streamed
 * through DownloadManager in turn. Progress starts at 0.01, rises to 0.9 across items, reaches 1
 * on full success, then 1.1 for the result stage (with counts on partial failure), and finally -1
 * to reset. Cancellation is read from cancelLongTimeOperation before each item, and edit mode is
 * switched off at the end.
 */
package com.fenberix.main.msg.data

import android.content.Context
import com.acme.service.DeviceBean
import com.fenberix.core.download.DownloadCompleted
import com.fenberix.core.download.DownloadFailed
import com.fenberix.core.download.DownloadManager
import com.fenberix.core.extension.runOnMainThread
import com.fenberix.core.extension.safeShowToast
import com.fenberix.core.extension.string
import com.fenberix.core.util.FileUtil
import com.fenberix.core.util.GlobalProperties
import com.fenberix.lib.Logger
import com.fenberix.msg.R
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

internal suspend fun EventTabViewModel.downloadAllSelectedVideos(
    device: DeviceBean,
    currentMsgBean: EditableEventBean?,
    eventRepository: EventRepository,
) {
    val startTime = System.nanoTime()
    if (device.isMR()) {
        if (is4GDevice(device.iotId)) {
            safeShowToast(string(R.string.sm_cloud_open_cloud_service_tip2))
            return
        }
    }
    // Without a selected device in state nothing happens, even when currentMsgBean is given.
    val deviceId = mixEventListModelState.value.selectedDevice?.iotId ?: return
    /**
     * 要下载的文件列表
     */
    val willDownloadList: List<EditableEventBean> = if (currentMsgBean == null) {
        mixEventListModelState.value.eventListModel.msgList.filter { it.selectedMutableState }
    } else {
        mutableListOf(currentMsgBean)
    }
    Logger.info("$logTag downloadAllSelectedVideos-time seq=$startTime, will download size = ${willDownloadList.size}")
    if (willDownloadList.isEmpty()) {
        runOnMainThread { }
        return
    }
    // Caps the batch; with maxDownloadItems of 20 and 21 selected, a toast showing the limit
    // appears and nothing downloads.
    if (willDownloadList.size > maxDownloadItems) {
        val tips = String.format(
            GlobalProperties.application().getString(R.string.event_msg_download_video_too_many),
            maxDownloadItems
        )
        safeShowToast(tips)
        return
    }
    // Clears any earlier cancel flag first so it cannot stop this run; 0.01 makes the progress
    // display show that work has started.
    mixEventListModelState.update {
        it.copy(
            cancelLongTimeOperation = false,
            showCancelDialog = false,
            operationProgress = DownLoadProgress(0.01f)
        )
    }
    // 下载结果，不包含取消行为
    val downloadCounter = willDownloadList.size
    // Counts events, not files, so it is compared with the number of events at the end.
    var successDownloadCounter = 0
    // 开始下载文件列表
    willDownloadList.forEachIndexed { index, it ->
        if (mixEventListModelState.value.cancelLongTimeOperation) {
            Logger.error("$logTag break forEachIndexed $index")
            return@forEachIndexed
        }
        // The event is counted as a success once a URL exists; the result of saveFileToAlbum is
        // only logged.
        if (it.fenroFenMsgObj != null) {
            val downloadUrl = eventRepository.getDownloadUrl(it, deviceId, "")
            if (downloadUrl != null) {
                // 保存到相册
                FileUtil.saveFileToAlbum(downloadUrl, context = GlobalProperties.application() as Context).also {
                    Logger.error("$logTag saveFileToAlbum: $it")
                }
                successDownloadCounter++
            } else {
                Logger.info("$logTag downloadAllSelectedVideos: failed")
            }
        } else {
            // Each file name gets its own fresh target path from createSaveFilePath.
            val fileNameList = eventRepository.getPlayFileNameListByEventId(deviceId, it.eventId)
            if (fileNameList != null) {
                var counter = 0
                fileNameList.forEach { fileName ->
                    Logger.info("$logTag seq=$startTime, index=$index,eventId=${it.eventId},fileName=$fileName")
                    val downloadUrl = eventRepository.getDownloadUrl(it, deviceId, fileName)
                    val saveTo = FileUtil.createSaveFilePath(GlobalProperties.application() as Context)
                    Logger.info("$logTag seq=$startTime, index=$index,eventId=${it.eventId},fileName=$fileName,downloadUrl=$downloadUrl,saveTo=$saveTo")
                    if (downloadUrl != null) {
                        // collect suspends until the download flow ends, so files are fetched one
                        // after another.
                        DownloadManager.download(downloadUrl, File(saveTo))
                            .collect { downloadStatus ->
                                when (downloadStatus) {
                                    is DownloadCompleted -> {
                                        counter++
                                    }

                                    is DownloadFailed -> {
                                        Logger.error("$logTag seq=$startTime, index=$index,eventId=${it.eventId},fileName=$fileName,errorCode=${downloadStatus.errorCode}]")
                                    }

                                    else -> {}
                                }
                            }
                    }
                }
                // An event counts only if every one of its files completed; a null or empty list
                // does not count. For example, 3 files with 2 completed leaves the event
                // uncounted.
                if (fileNameList.isNotEmpty() && counter == fileNameList.size) {
                    successDownloadCounter++
                }
            }
        }
        // Maps item progress into 0 to 0.9 and keeps the rest for the completion stages; for
        // example, index 1 of 4 gives 2/4 × 0.9 = 0.45.
        val p = ((index + 1f) / willDownloadList.size) * 0.9f
        mixEventListModelState.update {
            it.copy(operationProgress = DownLoadProgress(p))
        }
    }
    // After a cancel, progress resets to -1 and edit mode ends without showing a result stage.
    if (mixEventListModelState.value.cancelLongTimeOperation) {
        mixEventListModelState.update {
            it.copy(
                cancelLongTimeOperation = false,
                showCancelDialog = false,
                operationProgress = DownLoadProgress(-1f)
            )
        }
        switchEditMode(false)
        return
    } else {
        Logger.info("$logTag downloadAllSelectedVideos-time: successDownloadCounter=$successDownloadCounter downloadCounter=$downloadCounter")
    }
    // Any failed event skips the 1f full-bar step.
    val success = successDownloadCounter == downloadCounter
    if (success) {
        mixEventListModelState.update {
            it.copy(cancelLongTimeOperation = false, operationProgress = DownLoadProgress(1f))
        }
    }
    // Pauses so the full or partial bar stays visible before the result stage.
    delay(600L)
    if (success) {
        mixEventListModelState.update {
            it.copy(cancelLongTimeOperation = false, operationProgress = DownLoadProgress(1.1f))
        }
    } else {
        // With 5 events and 3 successes, the text reads "成功3, 失败2".
        mixEventListModelState.update {
            it.copy(
                cancelLongTimeOperation = false,
                operationProgress = DownLoadProgress(
                    1.1f, "成功$successDownloadCounter, 失败${
                        downloadCounter - successDownloadCounter
                    }"
                )
            )
        }
    }
    delay(1000L)
    // -1 ends the progress display after the result has been shown for a second.
    mixEventListModelState.update {
        it.copy(cancelLongTimeOperation = false, operationProgress = DownLoadProgress(-1f))
    }
    switchEditMode(false)
}
