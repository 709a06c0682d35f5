/*
 * Streams an HTTP body into a file as a cold Flow. Nothing is requested until the flow is
 * collected, and each collection makes a new request. flowOn moves the blocking network and file
 * work to the IO dispatcher while collection stays on the caller's context.
 */
package com.fenberix.core.download

import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import okhttp3.OkHttpClient
import okhttp3.Request

object DownloadManager {
    private const val BUFFER_SIZE = 8 * 1024

    /**
     * Created on the first download and shared by every later one.
     */
    private val client by lazy { OkHttpClient() }

    /**
     * Downloads url into file (replacing it) on the IO dispatcher. Emits Progress each time the
     * percent changes, then Done with the file, or Err if the request or the write fails.
     */
    fun download(url: String, file: File): Flow<DownloadStatus> = flow {
        val request = Request.Builder().url(url).build()
        client.newCall(request).execute().use { response ->
            val body = response.body
            // A non-2xx answer or a missing body ends with Err carrying the HTTP status, and the
            // file is left as it was.
            if (!response.isSuccessful || body == null) {
                emit(DownloadStatus.Err(IOException("download failed: HTTP ${response.code}"), response.code))
                return@flow
            }
            val total = body.contentLength()
            var received = 0L
            // Starting below every possible value guarantees that the first computed progress,
            // including -1, is always emitted.
            var lastProgress = Int.MIN_VALUE
            file.parentFile?.mkdirs()
            body.byteStream().use { input ->
                file.outputStream().use { output ->
                    val buffer = ByteArray(BUFFER_SIZE)
                    while (true) {
                        val read = input.read(buffer)
                        if (read == -1) break
                        output.write(buffer, 0, read)
                        received += read
                        // Example: with total 2000 and received 1000 this gives 50. When there is
                        // no length, every step yields -1, so only one Progress(-1) is emitted.
                        val progress = if (total > 0) (received * 100 / total).toInt() else -1
                        if (progress != lastProgress) {
                            lastProgress = progress
                            emit(DownloadStatus.Progress(progress))
                        }
                    }
                }
            }
            emit(DownloadStatus.Done(file))
        }
    }.catch { emit(DownloadStatus.Err(it)) }
        .flowOn(Dispatchers.IO)
}
