/*
 * Shows the code-entry screen for the phone, or else the email, of the VerifyCodeInputData in its
 * arguments, redrawn from the view model's loginState. A code is checked on IO. A match sends a
 * copy of the data carrying that code on to the set-password screen, and a mismatch shows a toast.
 * A retry requests a new code with the same phone, area, type and email, and it restarts the count
 * down only when the request succeeds.
 */
package com.fenberix.login.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.fenberix.core.ui.Toasts
import com.fenberix.login.R
import com.fenberix.login.Screen
import com.fenberix.login.argsSmsCodeComplete
import com.fenberix.login.loginInternalNavigate
import com.fenberix.login.util.LoginLogger
import com.fenberix.login.vm.LoginViewModel
import com.fenberix.login.vm.LoginViewModelFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Code entry for the VerifyCodeInputData in its arguments. A right code goes on to setting the
 * password; a new code may be asked for once the count down reaches 0.
 */
class VerifyCodeFragment : Fragment() {

    /**
     * Scoped to this fragment, so the count down and loginState last as long as it does, across
     * configuration changes.
     */
    private val loginViewModel: LoginViewModel by viewModels { LoginViewModelFactory() }

    private val info by lazy { requireArguments().getSerializable(argsSmsCodeComplete) as VerifyCodeInputData }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The code was sent just before this screen opened
        if (savedInstanceState == null) {
            loginViewModel.startCountDown()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            id = R.id.login_content_id
            setContent {
                // collectAsState recomposes the screen each time loginState emits a new value.
                val loginState by loginViewModel.loginState.collectAsState()
                (info.phone ?: info.email.orEmpty()).VerifyCodeInputScreen(loginState) { event ->
                    when (event) {
                        is LoginEvent.VerifyCode -> verifyCode(event.code)
                        is LoginEvent.RetryVerifyCode -> retry()
                        is LoginEvent.Back -> parentFragmentManager.popBackStack()
                        else -> LoginLogger.log(" not handled event $event")
                    }
                }
            }
        }
    }

    private fun verifyCode(code: String) {
        lifecycleScope.launch(Dispatchers.IO) {
            // The check runs on IO; only a true result moves on to the next screen.
            val success = loginViewModel.checkSMSCode(info, code)
            withContext(Dispatchers.Main) {
                if (success) {
                    // Goes from SMSCode to SET_PWD and passes a copy of info that holds the
                    // entered code, so the set-password step has the checked code.
                    loginInternalNavigate(
                        this@VerifyCodeFragment,
                        Screen.SET_PWD,
                        Screen.SMSCode,
                        Bundle().apply { putSerializable(argsSmsCodeComplete, info.copy(code = code)) }
                    )
                } else {
                    Toasts.showToast(getString(R.string.sm_login_code_not_valid))
                }
            }
        }
    }

    private fun retry() {
        lifecycleScope.launch(Dispatchers.IO) {
            // Asks for a new code with the data stored in the arguments; the result is handed back
            // to the main thread.
            loginViewModel.getSMSCode2(info.phone, info.phoneArea, info.requestType, info.email) { isSuccess, msg ->
                lifecycleScope.launch(Dispatchers.Main) {
                    if (isSuccess) {
                        // Restarted only after a new code was sent; a failure leaves the count
                        // down as it is and toasts msg.
                        loginViewModel.startCountDown()
                    } else {
                        Toasts.showToast(msg)
                    }
                }
            }
        }
    }
}
