/*
 * Collects a download flow; when the download finishes, it saves the file's path as the local
 * image for its bind id. Other statuses are ignored.
 */
package com.fenberix.player.core

import com.fenberix.core.download.DownloadStatus
import kotlinx.coroutines.flow.FlowCollector

private class DownloadStatusCollector(
  private val bindId: String,
  private val model: DeviceGroupViewModel
) : FlowCollector<DownloadStatus> {
  override suspend fun emit(state: DownloadStatus) {
    if (state is DownloadStatus.Done) {
      PlayerDeviceImageUtil.save(bindId, state.file.absolutePath, model.context)
    }
  }
}
