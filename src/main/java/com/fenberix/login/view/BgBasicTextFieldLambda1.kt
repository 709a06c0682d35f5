/*
 * Singleton TextLayoutResult callback whose invoke ignores its argument and does nothing.
 */
package com.fenberix.login.view

import androidx.compose.ui.text.TextLayoutResult

internal object BgBasicTextFieldLambda1 : (TextLayoutResult) -> Unit {

    override fun invoke(it: TextLayoutResult) {
    }
}
