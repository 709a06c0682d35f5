/*
 * Progress of a delete operation, passed straight through to OperationProgress.
 */
package com.fenberix.main.msg.data

data class DeleteProgress(
    override val progress: Float,
) : OperationProgress(progress)
