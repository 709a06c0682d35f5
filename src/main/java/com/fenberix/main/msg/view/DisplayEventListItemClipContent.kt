/*
 * Clips drawing to the rectangle from the origin to the node's width and height, draws the content
 * inside it, then removes the clip again.
 */
package com.fenberix.main.msg.view

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope

// Draws the content clipped to the bounds of the node.
internal object DisplayEventListItemClipContent : (ContentDrawScope) -> Unit {
    override fun invoke(scope: ContentDrawScope) {
        scope.run {
            val width = size.width
            val height = size.height
            val clipOp = ClipOp.Intersect
            val drawScope: DrawScope = scope
            with(drawScope.drawContext) {
                val previousSize: Size = size
                // The save and restore pair keeps the clip from reaching later drawing on the same
                // canvas, so each save needs its restore.
                canvas.save()
                transform.clipRect(left = 0f, top = 0f, right = width, bottom = height, clipOp = clipOp)
                scope.drawContent()
                canvas.restore()
                size = previousSize
            }
        }
    }
}
