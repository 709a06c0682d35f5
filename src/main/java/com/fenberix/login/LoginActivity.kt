package com.fenberix.login

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alibaba.fastjson.JSONObject
import com.fenberix.core.ui.BaseActivity
import com.fenberix.login.view.PWDLoginFragment
import com.fenberix.login.view.PhoneForgetPWDFragment
import com.fenberix.login.view.PhoneSignUpFragment
import com.fenberix.login.view.SetPWDFragment
import com.fenberix.login.view.VerifyCodeFragment

/**
 * Route /login/activity. Opens on password login; the other login screens replace it one after
 * another, and back returns through them. The caller waiting in RouterResultManager gets
 * {"result": true} from LoginService.goToMainPage, or {"result": false} when this closes without a
 * login.
 */
class LoginActivity : BaseActivity() {

    companion object {
        // Int extra: the server code that sent the user back to login
        const val keyFailCode = "failCode"

        // Scenes of the phone-or-email page other than a forgotten password
        const val sceneChangePhone = "changePhone"
        const val sceneChangeEmail = "changeEmail"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, PWDLoginFragment())
                .commit()
        }
    }

    override fun onDestroy() {
        // After a login goToMainPage has already answered, and this second answer is ignored
        if (isFinishing) {
            sendResult(JSONObject().apply { this["result"] = false })
        }
        super.onDestroy()
    }
}

// Bundle key of the VerifyCodeInputData handed from screen to screen
internal const val argsSmsCodeComplete = "args_sms_code_complete"

/**
 * Shows screen [to] in place of [fragment], with [args] as its arguments; back returns to
 * [fragment]. The back-stack entry is named after [from].
 */
fun loginInternalNavigate(fragment: Fragment, to: Screen, from: Screen, args: Bundle? = null) {
    val target = when (to) {
        Screen.PhoneSignUp, Screen.EmailSignUp -> PhoneSignUpFragment()
        Screen.SMSCode -> VerifyCodeFragment()
        Screen.SET_PWD -> SetPWDFragment()
        Screen.PhoneForgetPWD, Screen.EmailForgetPWD -> PhoneForgetPWDFragment()
        Screen.SignIn, Screen.PWDLogin -> PWDLoginFragment()
    }
    target.arguments = args
    fragment.parentFragmentManager.beginTransaction()
        .replace(fragment.id, target)
        .addToBackStack(from.name)
        .commit()
}
