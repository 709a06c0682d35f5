/*
 * View factory that ignores its Context argument and returns a new empty View built from the
 * stored view's context.
 */
package com.fenrofen.call.screen

import android.content.Context
import android.view.View

internal class PlayViewFactory(private val playView: View) : (Context) -> View {
    override fun invoke(t: Context): View {
        return View(playView.context)
    }
}
