/*
 * Hosts a Compose phone sign-up screen in a fragment and handles the events the screen reports.
 * GetContent maps each event to an action: going back, showing a toast, or asking the view model
 * to send an SMS code. requestSMS shows a loading state, calls the view model on the IO
 * dispatcher, and then returns to the main thread. On success it opens the SMS code screen, and on
 * failure it shows the returned message.
 */
package com.fenberix.login.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.fenberix.core.ui.Toasts
import com.fenberix.login.R
import com.fenberix.login.Screen
import com.fenberix.login.loginInternalNavigate
import com.fenberix.login.util.LoginLogger
import com.fenberix.login.vm.LoginViewModel
import com.fenberix.login.vm.LoginViewModelFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class PhoneSignUpFragment : Fragment() {

    /**
     * Created lazily on first access, scoped to this fragment, and built by a factory that takes
     * no arguments.
     */
    private val loginViewModel: LoginViewModel by viewModels {
        LoginViewModelFactory()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return ComposeView(requireContext()).apply {
            id = R.id.login_content_id
            setContent {
                GetContent()
            }
        }
    }

    @Composable
    private fun GetContent() {
        // Remembered across recompositions and read as a plain Boolean by the screen, so writes
        // from requestSMS redraw it.
        val showLoading = remember { mutableStateOf(false) }
        PhoneSignUpScreen(showLoading.value) { event ->
            when (event) {
                is LoginEvent.BackPressed -> {
                    parentFragmentManager.popBackStack()
                }

                is LoginEvent.AlertPrivacyNotCheck -> {
                    Toasts.showToast("请同意隐私协议")
                }

                is LoginEvent.PhoneOrEmailInvalid -> {
                    // Runs on Main through lifecycleScope, and requireContext is resolved only
                    // when the coroutine runs.
                    lifecycleScope.launch(Dispatchers.Main) {
                        Toasts.showToast(requireContext().getString(R.string.sm_login_error_tips))
                    }
                }

                is LoginEvent.VerifySMSCode -> {
                    requestSMS(event, showLoading)
                }

                else -> {
                    LoginLogger.log(" not handled event $event")
                }
            }
        }
    }

    protected fun requestSMS(
        event: LoginEvent.VerifySMSCode,
        showLoading: MutableState<Boolean>
    ) {
        val info = event.args
        showLoading.value = true
        // The view model call runs on IO so it does not block the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            loginViewModel.getSMSCode2(
                info.phone,
                info.phoneArea,
                info.requestType,
                info.email
            ) { isSuccess: Boolean, msg: String ->
                lifecycleScope.launch(Dispatchers.Main) {
                    // Clearing loading, navigating and showing the toast all run on Main, whatever
                    // thread the callback used.
                    showLoading.value = false
                    if (isSuccess) {
                        loginInternalNavigate(
                            this@PhoneSignUpFragment,
                            Screen.SMSCode,
                            Screen.PhoneSignUp,
                            Bundle().apply {
                                // putSerializable accepts info, so its type implements
                                // Serializable.
                                putSerializable("args_sms_code_complete", info)
                            }
                        )
                    } else {
                        Toasts.showToast(msg)
                    }
                }
            }
        }
    }

}
