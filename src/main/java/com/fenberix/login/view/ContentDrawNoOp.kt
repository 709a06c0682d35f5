package com.fenberix.login.view

import androidx.compose.ui.graphics.drawscope.ContentDrawScope

// Draws nothing, so the content is hidden
internal val contentDrawNoOp: ContentDrawScope.() -> Unit = {}
