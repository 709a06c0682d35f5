/*
 * Hosts the password login screen in a Compose view and may start a one-key login as soon as the
 * fragment is created. onCreate injects loginService, then on the IO dispatcher asks whether
 * one-key login is enabled, publishes the answer to supportOneKey for the screen, and, if enabled,
 * hands the one-key result to handleOnKeyLoginResult. Screen events either move between login
 * screens or run a password login through loginViewModel. Both login paths call goToMainPage on
 * success when an activity is available, and otherwise show a toast.
 */
package com.fenberix.login.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.acme.service.ActivityService
import com.acme.service.LoginService
import com.acme.service.UMLoginStatus
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.fenberix.core.ui.Toasts
import com.fenberix.login.R
import com.fenberix.login.Screen
import com.fenberix.login.loginInternalNavigate
import com.fenberix.login.util.LoginLogger
import com.fenberix.login.vm.LoginViewModel
import com.fenberix.login.vm.LoginViewModelFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PWDLoginFragment : Fragment() {

    @Autowired
    lateinit var loginService: LoginService

    internal val loginViewModel by viewModels<LoginViewModel>() { LoginViewModelFactory() }

    /**
     * Written from the IO coroutine in onCreate and read by PWDLoginScreen, so a true result
     * recomposes the screen with the one-key option.
     */
    private var supportOneKey: MutableState<Boolean> = mutableStateOf(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before the coroutine below reads loginService, since the lateinit field is
        // only set by this injection and reading it earlier throws.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        // Taken before launching because umOneKeyLogin needs the activity inside the coroutine.
        val caller = requireActivity()
        lifecycleScope.launch(Dispatchers.IO) {
            val checkEnable = loginService.checkOneKeyLoginEnable()
            supportOneKey.value = checkEnable

            if (checkEnable) {
                val umLoginStatus = loginService.umOneKeyLogin(caller)

                handleOnKeyLoginResult(umLoginStatus)
            }
        }

    }


    /**
     * Moves to the main dispatcher, where cancel closes the activity, success exchanges the token
     * for a login, and any other status is ignored.
     */
    private fun handleOnKeyLoginResult(loginStatus: UMLoginStatus) {
        // 处理在主线程
        lifecycleScope.launch(Dispatchers.Main) {
            when (loginStatus) {
                UMLoginStatus.CANCEL_LOGIN -> {
                    LoginLogger.log(" cancel login...")
                    // 用户选择取消登录
                    activity?.finish()
                }

                UMLoginStatus.LOGIN_SUCCESS -> {
                    // A LOGIN_SUCCESS status is expected to carry a token; a null token throws
                    // here.
                    val token = loginStatus.token!!

                    // When the fragment has no activity, the top activity from ActivityService is
                    // used instead; if both are null, neither navigation nor the toast happens.
                    loginService.loginWithUMToken(token) { success, loginToken, needChooseMember ->
                        val loginActivity = activity ?: ARouter.getInstance()
                            .navigation(ActivityService::class.java).topActivity

                        if (success && loginActivity != null) {
                            loginService.goToMainPage(loginActivity, needChooseMember)
                        } else {
                            loginActivity?.runOnUiThread {
                                Toasts.showToast("一键登录失败, $loginToken")
                            }
                        }
                    }
                }

                else -> {}
            }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = requireContext()

        return ComposeView(context).apply {
            this.id = R.id.login_content_id

            setContent {
                // remember returns the same state object on every recomposition, so supportOneKey
                // keeps pointing at the instance that onCreate writes to.
                supportOneKey = remember {
                    supportOneKey
                }

                PWDLoginScreen(supportOneKey) { event ->
                    when (event) {
                        is LoginEvent.GoPWDLogin -> {
                            loginInternalNavigate(this@PWDLoginFragment, Screen.PWDLogin, Screen.SignIn)
                        }

                        is LoginEvent.PhoneSignUp -> {
                            loginInternalNavigate(this@PWDLoginFragment, Screen.PhoneSignUp, Screen.PWDLogin)
                        }

                        is LoginEvent.ForgetPWD -> {
                            loginInternalNavigate(this@PWDLoginFragment, Screen.PhoneForgetPWD, Screen.PWDLogin)
                        }

                        is LoginEvent.PWDLogin -> {
                            // 这个逻辑应该放到 ViewModel 中处理
                            lifecycleScope.launch(Dispatchers.IO) {
                                // login runs on the IO dispatcher, and its callback relaunches on
                                // Main before it looks up the activity, navigates or shows a
                                // toast.
                                loginViewModel.login(event.name, event.pwd) { success, message, needChooseMember ->
                                    lifecycleScope.launch(Dispatchers.Main) {
                                        val loginActivity = activity ?: ARouter.getInstance()
                                            .navigation(ActivityService::class.java).topActivity

                                        if (success && loginActivity != null) {
                                            LoginLogger.log("pwd login fragment goToMainPage")
                                            loginService.goToMainPage(
                                                loginActivity,
                                                needChooseMember
                                            )
                                        } else {
                                            // Also reached when success is true but no activity
                                            // was found, so the message is shown even then.
                                            Toasts.showToast(message)
                                        }
                                    }
                                }
                            }

                        }

                        else -> {
                            LoginLogger.log("unrecognized event $event")
                        }
                    }

                }
            }
        }
    }

}
