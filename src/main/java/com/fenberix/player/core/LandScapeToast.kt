/*
 * Function object that shows the given message as a toast.
 */
package com.fenberix.player.core

import com.fenberix.core.ui.Toasts

private object LandScapeToast : (String) -> Unit {
  override fun invoke(message: String) {
    Toasts.showToast(message)
  }
}
