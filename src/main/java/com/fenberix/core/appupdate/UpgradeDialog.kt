/*
 * Shows an upgrade prompt. Its title, content, button labels, callbacks and force flag must be set
 * before the dialog is first shown, because onCreate reads them only once. Each button passes the
 * dialog itself to its callback, so the caller decides whether to dismiss it.
 */
package com.fenberix.core.appupdate

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.fenberix.core.R

class UpgradeDialog(context: Context) : Dialog(context) {
  private lateinit var titleTextView: TextView
  private lateinit var contentTextView: TextView
  private lateinit var cancel: TextView
  private lateinit var confirm: TextView
  private lateinit var divider: View

  var cancelClick: ((Dialog) -> Unit)? = null
  var confirmClick: ((Dialog) -> Unit)? = null
  var forceUpdate = false
  var content = ""
  var title = ""
  var cancelText = ""
  var confirmText = ""


  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.upgrade_dialog)
    window?.setBackgroundDrawableResource(android.R.color.transparent)
    titleTextView = findViewById(R.id.title)!!
    contentTextView = findViewById(R.id.content)!!
    cancel = findViewById(R.id.cancel)!!
    confirm = findViewById(R.id.confirm)!!
    divider = findViewById(R.id.divider)!!
    cancel.setOnClickListener { cancelClick?.invoke(this) }
    contentTextView.text = content
    confirm.setOnClickListener { confirmClick?.invoke(this) }
    // A forced update hides cancel and its divider, leaving only confirm.
    if (forceUpdate) {
      cancel.visibility = View.GONE
      divider.visibility = View.GONE
    }
    // Empty strings keep the text from the layout.
    if (title.isNotEmpty()) {
      titleTextView.text = title
    }
    if (cancelText.isNotEmpty()) {
      cancel.text = cancelText
    }
    if (confirmText.isNotEmpty()) {
      confirm.text = confirmText
    }
    // Back and outside taps cannot close the dialog, so only the callbacks can.
    setCancelable(false)
    setCanceledOnTouchOutside(false)
  }
}
