/*
 * Download progress with a description that defaults to empty; the constructor passes only
 * progress to OperationProgress.
 */
package com.fenberix.main.msg.data

data class DownLoadProgress(
    override val progress: Float,
    override val desc: String = "",
) : OperationProgress(progress)
