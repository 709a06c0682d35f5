/*
 * Sealed base for progress states; subclasses supply progress and optionally desc, which defaults
 * to empty.
 */
package com.fenberix.main.msg.data

sealed class OperationProgress(open val progress: Float, open val desc: String = "") {}
