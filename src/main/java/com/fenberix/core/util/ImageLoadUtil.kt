/*
 * Creates one Coil ImageLoader shared by the app; init must run before imageLoader is read, since
 * the lateinit field throws otherwise. Its OkHttp client dispatches requests on the shared RPC
 * thread pool, ignores server cache headers and disables hardware bitmaps.
 */
package com.fenberix.core.util

import android.content.Context

import coil.ImageLoader

import network.threadpool.GlobalThreadPool

import okhttp3.Dispatcher
import okhttp3.OkHttpClient

object ImageLoadUtil {
    val TAG = "ImageLoadUtil"
    lateinit var imageLoader: ImageLoader
    @JvmName("imageLoader") fun getImageLoader(): ImageLoader = imageLoader
    fun init(context: Context) {
        imageLoader = ImageLoader.Builder(context)
            .callFactory(
                OkHttpClient.Builder()
                    .dispatcher(Dispatcher(GlobalThreadPool.rpcThreadPoolExecutor))
                    .build()
            )
            .respectCacheHeaders(false)
            .allowHardware(false)
            .build()
    }
}
