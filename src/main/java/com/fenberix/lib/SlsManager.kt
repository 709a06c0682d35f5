/*
 * Wraps one SLS LogProducerClient for the process. init builds the client with on-disk persistence
 * and timeouts, and addLog turns a key/value map into one log entry and queues it. Calls to addLog
 * before init are dropped silently, because the volatile flag is set only after the client is
 * assigned.
 */
package com.fenberix.lib

import android.content.Context
import android.util.Log
import com.aliyun.sls.android.producer.LogProducerClient
import com.aliyun.sls.android.producer.LogProducerConfig
import java.io.File

object SlsManager {
    private const val TAG = "SlsManager"
    private lateinit var client: LogProducerClient

    @Volatile
    private var initialized = false

    fun init(
        context: Context,
        endpoint: String,
        project: String,
        store: String,
        accessKeyId: String,
        accessKeySecret: String,
        topic: String = "FenbeRix-SLS"
    ) {
        Log.d(TAG, "sls init..." + accessKeyId + "," + endpoint + "," + project + "," + store)
        val config = LogProducerConfig(endpoint, project, store, accessKeyId, accessKeySecret)
        config.topic = topic

        // Queued logs are written to log_data.dat under the app's files directory, with limits of
        // 10 files of 1 MiB (1024 * 1024 bytes) and 65536 entries.
        config.persistent = 1
        config.persistentFilePath =
            context.filesDir.absolutePath + File.separator + "log_data.dat"
        config.persistentForceFlush = 1
        config.persistentMaxFileCount = 10
        config.persistentMaxFileSize = 1024 * 1024
        config.persistentMaxLogCount = 65536

        config.connectTimeoutSec = 15
        config.sendTimeoutSec = 15
        config.destroyFlusherWaitSec = 2
        config.destroySenderWaitSec = 2

        // 7 * 24 * 3600 = 604800 seconds, one week.
        config.maxLogDelayTime = 7 * 24 * 3600
        config.dropDelayLog = 0
        config.dropUnauthorizedLog = 0

        // The callback only writes each send result to logcat; it does not retry or change any
        // state here.
        client = LogProducerClient(config) { resultCode: Int, reqId: String, errorMessage: String, logBytes: Int, compressedBytes: Int ->
            val e = String.format(
                "resultCode: %d, reqId: %s, errorMessage: %s, logBytes: %d, compressedBytes: %d",
                resultCode, reqId, errorMessage, logBytes, compressedBytes
            )
            Log.e(TAG, e)
        }
        initialized = true
    }

    fun addLog(tag: String, content: String) {
        addLog(mapOf(tag to content))
    }


    fun addLog(logs: Map<String, String>) {
        if (!initialized) return
        val log = com.aliyun.sls.android.producer.Log()
        for (kv in logs) {
            log.putContent(kv.key, kv.value)
        }
        client.addLog(log)
    }
}
