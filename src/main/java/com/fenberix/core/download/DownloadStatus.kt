package com.fenberix.core.download

import java.io.File

/**
 * What DownloadManager.download reports: Progress while bytes arrive, then Done or Err. Not
 * sealed: callers match only the statuses they care about.
 */
abstract class DownloadStatus {
    /**
     * Percent 0..100, or -1 when the server gives no length.
     */
    class Progress(val progress: Int) : DownloadStatus()
    class Done(val file: File) : DownloadStatus()

    /**
     * errorCode is the HTTP status of a refused request, -1 for any other failure.
     */
    class Err(val t: Throwable, val errorCode: Int = -1) : DownloadStatus()
}

typealias DownloadCompleted = DownloadStatus.Done
typealias DownloadFailed = DownloadStatus.Err
