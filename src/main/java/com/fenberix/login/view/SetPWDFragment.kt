/*
 * Shows the set-password screen for the request type in its arguments and sets the password
 * through LoginViewModel on the IO dispatcher. When a sign-up succeeds, it signs in with the same
 * phone or email and the new password, then opens the main page or toasts the login message. Every
 * other result is toasted, and a success also empties the parent FragmentManager's back stack. The
 * arguments must hold a VerifyCodeInputData under argsSmsCodeComplete.
 */
package com.fenberix.login.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.acme.service.LoginService
import com.alibaba.android.arouter.launcher.ARouter
import com.fenberix.api.account.RequestSMSCodeType
import com.fenberix.core.ui.Toasts
import com.fenberix.login.R
import com.fenberix.login.argsSmsCodeComplete
import com.fenberix.login.util.LoginLogger
import com.fenberix.login.vm.LoginViewModel
import com.fenberix.login.vm.LoginViewModelFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Sets the password for the verified VerifyCodeInputData in its arguments. A new account is then
 * signed in; after a password change the user goes back to password login.
 */
class SetPWDFragment : Fragment() {

    private val loginViewModel: LoginViewModel by viewModels { LoginViewModelFactory() }

    /**
     * Lazy, so the arguments are read on first use after they are attached; missing arguments, a
     * missing key or another type throws at that point.
     */
    private val info by lazy { requireArguments().getSerializable(argsSmsCodeComplete) as VerifyCodeInputData }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            id = R.id.login_content_id
            setContent {
                // The screen gets the stored request type, while setPwd checks the type carried by
                // the SetPwd event itself.
                SetPWDScreen(info.requestType) { event ->
                    when (event) {
                        is LoginEvent.SetPwd -> setPwd(event)
                        is LoginEvent.Back -> parentFragmentManager.popBackStack()
                        else -> LoginLogger.log(" not handled event $event")
                    }
                }
            }
        }
    }

    private fun setPwd(event: LoginEvent.SetPwd) {
        // Runs on IO to keep the network calls off the main thread; lifecycleScope cancels the job
        // when the fragment is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            // success says whether the password was set, and msg is the text toasted when it was
            // not.
            val (success, msg) = loginViewModel.setPwd(info, event)
            // Only a newly created account is signed in right away; this uses event.requestType,
            // not info.requestType.
            if (success && event.requestType == RequestSMSCodeType.SIGN_UP) {
                // The phone number is used when present, then the email, and an empty string when
                // neither is set.
                loginViewModel.login(info.phone ?: info.email.orEmpty(), event.pwd) { loginSuccess, message, firstLogin ->
                    lifecycleScope.launch(Dispatchers.Main) {
                        // A detached fragment has no activity, so navigation needs both a
                        // successful login and an attached activity; in every other case the
                        // message is toasted.
                        val loginActivity = activity
                        if (loginSuccess && loginActivity != null) {
                            ARouter.getInstance().navigation(LoginService::class.java)
                                .goToMainPage(loginActivity, firstLogin)
                        } else {
                            Toasts.showToast(message)
                        }
                    }
                }
                // Ends the sign-up path here. A failed password set on sign-up does not meet the
                // condition above and falls through to the toast below.
                return@launch
            }
            withContext(Dispatchers.Main) {
                if (success) {
                    Toasts.showToast(getString(R.string.sm_login_reset_pwd_success))
                    // A null name with POP_BACK_STACK_INCLUSIVE pops every entry of the parent's
                    // back stack, not only this screen.
                    parentFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                } else {
                    Toasts.showToast(msg)
                }
            }
        }
    }
}
