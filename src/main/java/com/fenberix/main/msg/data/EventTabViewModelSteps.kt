package com.fenberix.main.msg.data

import android.Manifest
import com.fenberix.core.download.DownloadCompleted
import com.fenberix.core.download.DownloadFailed
import com.fenberix.core.download.DownloadStatus
import com.fenberix.core.permission.PermissionManager
import com.fenberix.core.permission.PermissionResult
import com.fenberix.lib.Logger
import kotlinx.coroutines.flow.FlowCollector

/**
 * Follows the download of a pre-recorded clip: logs where the file went or why it failed.
 */
internal fun downloadPreEventIdVideoCollector(
    viewModel: EventTabViewModel,
    msgTag: Long,
    index: Int,
    editableMsgBean: EditableEventBean,
    fileName: String,
    url: String,
    filePath: String
) = FlowCollector<DownloadStatus> { status ->
    when (status) {
        is DownloadCompleted -> Logger.info("${viewModel.logTag} seq=$msgTag, index=$index, preEventId=${editableMsgBean.preEventId}, fileName=$fileName, saved to ${status.file}")
        is DownloadFailed -> Logger.error("${viewModel.logTag} seq=$msgTag, index=$index, preEventId=${editableMsgBean.preEventId}, fileName=$fileName, url=$url, filePath=$filePath, errorCode=${status.errorCode}")
        else -> {}
    }
}

/**
 * Asks for the storage permission on the page in front; havePermission runs once it is granted,
 * notHavePermission otherwise (refused, or no page to ask on).
 */
internal suspend fun getWriteStoragePermissionCheck(havePermission: () -> Unit, notHavePermission: () -> Unit) {
    val result = PermissionManager.requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    if (result is PermissionResult.PermissionGranted) {
        havePermission()
    } else {
        notHavePermission()
    }
}

/**
 * Runs on the main thread after a delete, whether it succeeded or not: the day's list is loaded
 * again, so it shows what the cloud still holds.
 */
internal fun deleteSelectedVideosMainThreadAction(viewModel: EventTabViewModel, msgList: List<EditableEventBean>): () -> Unit = {
    Logger.info("${viewModel.logTag} deleteSelectedVideos: reload after deleting ${msgList.size}")
    viewModel.refreshPosts()
}
