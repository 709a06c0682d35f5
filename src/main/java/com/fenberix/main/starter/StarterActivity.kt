/*
 * Runs the launch screen: onCreate hosts a Compose tree that shows a privacy dialog while
 * FirstEnterApp reports a first entry, and otherwise a start page whose button and icon both run a
 * callback built from this activity and its ComposeView. login() checks the injected loginService
 * on the IO dispatcher. If one-key login is disabled it routes to the login page; otherwise it
 * runs one-key login and hands the status to a main-thread handler. Navigation goes through
 * ARouter and closes this activity once the target is reached or the jump is interrupted.
 * PrivacyPopupBody renders the dialog text with tappable links.
 */
package com.fenberix.main.starter

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.acme.service.LoginService
import com.acme.service.UMLoginStatus
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.fenberix.core.extension.sdp
import com.fenberix.core.util.FirstEnterApp
import com.fenberix.lib.Logger
import com.fenberix.main.R
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import android.content.Context
import android.content.Intent
import androidx.compose.foundation.text.ClickableText
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp
import com.fenberix.web.PrivacyWebViewActivity

/**
 * loginService is lateinit, so it must be assigned before login() reads it;
 * StarterActivityARouterAutowired.kt assigns it. Reading it earlier makes Kotlin throw
 * UninitializedPropertyAccessException.
 */
class StarterActivity : ComponentActivity() {
    /**
     * Gives a stable reference to the activity inside composable lambdas and the
     * NavigationCallback object, where this would point at the anonymous object instead.
     */
    val context = this

    private var initCountDownTime: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val composeView = ComposeView(this)
        composeView.setContent {
            // remember reads FirstEnterApp only when this composable first enters composition;
            // confirm setting the state to false triggers recomposition into the else branch
            // without reading the flag again.
            var showGray by remember { mutableStateOf(FirstEnterApp.isFirstEnterApp(this)) }
            if (showGray) {
                PrivacyDialog(
                    content = { StarterActivityOnCreate111(context).invoke() },
                    title = stringResource(R.string.privacy_popup_title),
                    cancel = StarterActivityOnCreate112(context),
                    // Privacy accepted: hide the dialog and show the start page
                    confirm = { showGray = false },
                    cancelStringId = R.string.privacy_cancel,
                    confirmStringId = R.string.privacy_confirm_next
                )
            } else {
                // Each click builds a new StarterOnceCallback from the activity and composeView,
                // then invokes it.
                GetContentView { StarterOnceCallback(context, composeView).invoke() }
            }
        }
        setContentView(composeView)
    }


    override fun onDestroy() {
        Logger.info("devuser", "onDestroy")
        super.onDestroy()
    }

    override fun onStop() {
        Logger.info("devuser", "onStop")
        super.onStop()
    }


    /**
     * Runs in lifecycleScope on Dispatchers.IO, so the work is cancelled when the activity is
     * destroyed. When one-key login is unavailable it routes to loginAct; otherwise it waits for
     * umOneKeyLogin, passing an empty callback, and forwards the returned status.
     */
    internal fun login() {
        lifecycleScope.launch(Dispatchers.IO) {
            if (!loginService.checkOneKeyLoginEnable()) {
                jumpToActivity(loginAct)
            } else {
                val status = loginService.umOneKeyLogin(
                    context, {}
                )
                // Called from the IO coroutine; handleOnKeyLoginResult moves the handling back to
                // the main thread.
                handleOnKeyLoginResult(status)
            }
        }
    }

    /**
     * Filled in by ARouter's autowiring, not by this class.
     */
    @Autowired
    lateinit var loginService: LoginService


    /**
     * ARouter route path built and navigated by jumpToActivity.
     */
    internal val loginAct = "/login/activity"
    internal val mainAct = "/main/activity"
    internal val onceFlag = AtomicBoolean(false)
    internal val logTag = "devuser->env->EventListViewModel"
    /**
     * Navigates with ARouter to the given route path. finish() runs in both onArrival and
     * onInterrupt, so the starter closes after a completed jump or after an interceptor stops it.
     * onFound and onLost do nothing, so an unknown path leaves this activity open.
     */
    internal fun jumpToActivity(url: String) {
        Logger.info("devuser->env-> jumpToActivity: $url")
        ARouter
            .getInstance()
            .build(url)
            .navigation(
                context, object : NavigationCallback {

                    override fun onArrival(postcard: Postcard) {
                        Logger.info(TAG, "onArrival")
                        finish()
                    }

                    override fun onFound(postcard: Postcard) {

                    }

                    override fun onInterrupt(postcard: Postcard) {
                        Logger.info(TAG, "onInterrupt")
                        finish()
                    }

                    override fun onLost(postcard: Postcard) {

                    }
                }
            )
    }

    /**
     * Launches a new coroutine on Dispatchers.Main so the status handler runs on the UI thread,
     * whatever thread login() called from.
     */
    private fun handleOnKeyLoginResult(loginStatus: UMLoginStatus) {
        lifecycleScope.launch(Dispatchers.Main) {
            StarterActivityHandleOnKeyLoginResult1(context, loginStatus).invoke()
        }
    }

    override fun onResume() {
        super.onResume()
    }


    /**
     * Draws the start page over a vertical gradient inside a ConstraintLayout. The Button calls
     * onLoginClick directly, while the top-end Icon calls it from a coroutine in the composition's
     * scope.
     */
    @Composable
    private fun GetContentView(onLoginClick: () -> Unit = {}) {
        val brush = Brush.verticalGradient(
            arrayListOf(
                Color(0xFFE0D4F8),
                Color(0xFFFFFFFF)
            )
        )
        Surface {
            ConstraintLayout(
                modifier = Modifier
                    .fillMaxSize()
                    .background(brush)
            ) {
                // These refs are the constraint anchors; the button is positioned from hintView's
                // bottom, so moving hintView also moves the button.
                val (titleView, hintView,
                    noIconView, buttonGroup
                ) = createRefs()
                // Remembered with the composition, so coroutines started from the icon are
                // cancelled when this content leaves composition.
                val scope = rememberCoroutineScope()

                Image(
                    painter = painterResource(id = R.drawable.middle_bg),
                    contentDescription = null,
                    modifier = Modifier
                        .constrainAs(titleView) {
                            // Centered on both axes, independent of the other views.
                            centerTo(parent)
                        }
                        .width(160.dp)
                        .height(160.dp)
                )

                Image(
                    painter = painterResource(id = R.drawable.ic_launcher_foreground),
                    contentDescription = null,
                    modifier = Modifier
                        .constrainAs(hintView) {
                            // Anchored 203.sdp above the parent's bottom edge; the button below
                            // depends on this position.
                            bottom.linkTo(parent.bottom, 203.sdp)
                            centerHorizontallyTo(parent)
                        }
                        .width(143.dp)
                        .height(150.dp)
                )

                Button(
                    modifier = Modifier
                        .constrainAs(buttonGroup) {
                            // Placed 33.sdp below the bottom of the hintView image.
                            top.linkTo(hintView.bottom, 33.sdp)
                            centerHorizontallyTo(parent)
                        }
                        .width(200.dp)
                        .height(40.dp),
                    enabled = true,
                    onClick = { onLoginClick() },
                    content = {
                        Text(
                            text = "一键登录",
                            color = Color.White
                        )
                    },
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(Color(0xFF3ECEB2))
                )

                Icon(
                    painter = painterResource(R.drawable.selected),
                    contentDescription = null,
                    modifier = Modifier
                        .constrainAs(noIconView) {
                            // Pinned near the top-end corner, offset 142.sdp from the top and
                            // 56.sdp from the end.
                            top.linkTo(parent.top, 142.sdp)
                            end.linkTo(parent.end, 56.sdp)
                        }
                        .clickable { scope.launch { onLoginClick() } },
                    tint = Color.Unspecified  // 不使用任何颜色
                )

            }
        }
    }

    companion object {
        val TAG = "StarterActivity"
    }

}

/**
 * Builds the dialog text from four string resources, all at 18sp. The second and third parts are
 * wrapped in "《" and "》", styled bold blue, and each carries a "URL" annotation that the click
 * handler uses to open it.
 */
@Composable
fun PrivacyPopupBody(context: Context) {
    val annotatedString = buildAnnotatedString {
        withStyle(style = SpanStyle(color = Color.Black, fontSize = 18.sp)) {
            append(stringResource(id = R.string.privacy_popup_body1))
        }
        // The annotation covers all text appended until the matching pop(); without pop() the
        // following text would also count as part of this link.
        pushStringAnnotation(tag = "URL", annotation = "https://app.example/contractprivacy")
        withStyle(SpanStyle(color = Color.Blue, fontSize = 18.sp, fontWeight = FontWeight.Bold)) {
            append("《"+ stringResource(id = R.string.privacy_popup_body2) + "》")

        }
        pop()
        // Pushed after the previous pop(), so the two link ranges stay separate and a tap resolves
        // to a single annotation.
        pushStringAnnotation(tag = "URL", annotation = "https://app.example/contractservice")
        withStyle(
            SpanStyle(
                color = Color.Blue,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
        ) {
            append("《"+ stringResource(id = R.string.privacy_popup_body3) + "》")
        }
        pop()
        withStyle(style = SpanStyle(color = Color.Black, fontSize = 18.sp)) {
            append(stringResource(id = R.string.privacy_popup_body4))
        }
    }

    // Opens the link annotated at the tapped offset in the in-app web view
    ClickableText(
        text = annotatedString,
        onClick = { offset ->
            annotatedString.getStringAnnotations(tag = "URL", start = offset, end = offset)
                .firstOrNull()?.let { annotation ->
                    val intent = Intent()
                    // Reached only when the tapped offset falls inside one of the two annotated
                    // ranges; taps on plain text return an empty list and do nothing.
                    intent.setClass(context, PrivacyWebViewActivity::class.java)
                    // The annotation's value is passed to the web view under the extra key "url".
                    intent.putExtra("url", annotation.item)
                    context.startActivity(intent)
                }
        })


}
