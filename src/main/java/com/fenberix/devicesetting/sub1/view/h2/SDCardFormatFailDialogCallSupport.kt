package com.fenberix.devicesetting.sub1.view.h2

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.fenberix.core.util.GlobalProperties

// Opens the dialer with the support phone number
internal class SDCardFormatFailDialogCallSupport(
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        // ACTION_DIAL only fills in the dialer, so no call-phone permission is needed.
        val intent = Intent(Intent.ACTION_DIAL)
        // The number comes from application resources, not from the supplied context.
        intent.data = Uri.parse(
            GlobalProperties.application().getString(com.acme.string.R.string.sm_support_phone_uri)
        )
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // No dialer is available on this device; the number stays visible on screen.
        }
    }
}
