/*
 * Shows the forgotten-password form in a ComposeView and turns its events into actions. Back pops
 * this fragment, an invalid phone or email shows a toast, and a code request goes to requestSMS,
 * inherited from PhoneSignUpFragment, together with a loading flag held in the composition. The
 * user name from LoginService is read once each time the view is created and handed to the screen.
 */
package com.fenberix.login.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import com.acme.service.LoginService
import com.alibaba.android.arouter.launcher.ARouter
import com.fenberix.api.account.RequestSMSCodeType
import com.fenberix.core.ui.Toasts
import com.fenberix.login.R
import com.fenberix.login.util.LoginLogger

/**
 * Forgotten password: asks for the phone or email (filled with the last user name) and has the
 * code sent the way sign-up does, then goes on to the code screen.
 */
class PhoneForgetPWDFragment : PhoneSignUpFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Read when the view is created, not on each recomposition, so a name that changes later
        // shows only once the view is built again.
        val lastUsrName = ARouter.getInstance().navigation(LoginService::class.java).getUserName()
        return ComposeView(requireContext()).apply {
            // A fixed view id, shared with the other login screens, lets the platform save and
            // restore this view's state across recreation.
            id = R.id.login_content_id
            setContent {
                // The flag goes to requestSMS with each code request; remember keeps it across
                // recompositions but not when the view is recreated.
                val showLoading = remember { mutableStateOf(false) }
                // FORGETPASS marks the code request as a password reset, and the user name goes to
                // the screen; any other event is only logged.
                PhoneForgetPWDScreen(RequestSMSCodeType.FORGETPASS, null, lastUsrName) { event ->
                    when (event) {
                        is LoginEvent.BackPressed -> parentFragmentManager.popBackStack()

                        is LoginEvent.PhoneOrEmailInvalid ->
                            Toasts.showToast(requireContext().getString(R.string.sm_login_error_tips))

                        is LoginEvent.VerifySMSCode -> requestSMS(event, showLoading)

                        else -> LoginLogger.log(" not handled event $event")
                    }
                }
            }
        }
    }
}
