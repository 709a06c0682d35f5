package com.fenberix.uploader

/**
 * Upload progress of a request, in bytes sent of the total.
 */
fun interface ProgressCallback<T, R> {
    fun onProgress(request: T, currentSize: Long, totalSize: Long)
}
