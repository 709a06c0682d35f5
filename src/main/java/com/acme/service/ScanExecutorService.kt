/*
 * Handles scanned content: verify checks a scanned string, and executor acts on it within an
 * activity; being Serializable lets an implementation travel in a Bundle or Intent.
 */
package com.acme.service

import android.app.Activity
import java.io.Serializable

interface ScanExecutorService : Serializable {

    /**
     * 执行内容
     */
    fun executor(activity: Activity, content: String): Boolean

    /**
     * 校验内容合法性
     */
    fun verify(url: String): Boolean
}
