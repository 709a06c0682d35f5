/*
 * Runs the app's bottom-tab home screen, where four ComposeViews share one area and selectTab
 * shows just the chosen one. The message, shop and mine panes get their Compose content the first
 * time they are selected. The device pane gets its content in onAttachedToWindow, which also hides
 * the bottom bar outside portrait. init must run in onCreate before any tab is used, because it
 * looks up the lateinit views. The shop pane keeps its WebView in StoreViewModel and stores a
 * MutableState in the view's tag, which switches between the page and an error screen.
 */
package com.fenberix.main

import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.compose.viewModel
import com.acme.service.IMobClickService
import com.acme.service.exts.service
import com.alibaba.android.arouter.launcher.ARouter
import com.fenrofen.service.FenrofenDeviceService
import com.fenberix.constant.URLConstant
import com.fenberix.core.appupdate.AppUpdate
import com.fenberix.core.extension.BackHandler
import com.fenberix.core.ui.BaseActivity
import com.fenberix.core.ui.CommonError
import com.fenberix.core.util.LoginUtil
import com.fenberix.core.viewmodel.StoreViewModel
import com.fenberix.event.BottomChangeEvent
import com.fenberix.event.BottomTab
import com.fenberix.lib.Logger
import com.fenberix.web.BridgeWebView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class MainActivity : BaseActivity() {

    private val logTag = "appdev->MainActivity"
    private lateinit var mainTab: View
    private lateinit var msgTab: View
    private lateinit var mineTab: View

    private lateinit var mainDevice: ComposeView
    private lateinit var mainMsg: ComposeView
    private lateinit var mainShop: ComposeView
    private lateinit var mainMine: ComposeView
    private lateinit var tab: View
    private var hasSelectMain = false
    /**
     * Each flag is set once its pane's content is set, so a later selection only toggles
     * visibility and the existing composition keeps its state.
     */
    private var hasSelectMsgTab = false
    private var hasSelectMine = false
    private var hasSelectShop = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ARouter.getInstance().inject(this)
        Logger.info("$logTag onCreate: ")
        setContentView(R.layout.main_activity)
        init()
        service(IMobClickService::class.java)?.onMainStartTime()
        AppUpdate.checkUpdate(this@MainActivity)
        // The share message is handled 1500 ms after creation; lifecycleScope cancels the wait if
        // the activity is destroyed first.
        lifecycleScope.launch {
            delay(1500L)
            FenrofenDeviceService.dealwithShareMessage(this@MainActivity)
        }

    }

    override fun onResume() {
        super.onResume()
        Logger.info("$logTag onResume: ")
    }

    override fun onStop() {
        super.onStop()
        Logger.info("$logTag onStop: ")
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.info("$logTag onDestroy: ")
    }

    private fun init() {
        tab = this.findViewById(R.id.tab)
        mainDevice = this.findViewById(R.id.main_device)
        mainMsg = this.findViewById(R.id.main_msg)
        mainShop = this.findViewById(R.id.main_shop)
        mainMine = this.findViewById(R.id.main_mine)

        mainTab = findViewById(R.id.main_device_tab)
        msgTab = findViewById(R.id.main_msg_tab)
        mineTab = findViewById(R.id.main_mine_tab)

        mainTab.setOnClickListener {
            selectTab(BottomTab.MAIN)
        }

        msgTab.setOnClickListener {
            selectTab(BottomTab.MSG)
        }

        mineTab.setOnClickListener {
            selectTab(BottomTab.MINE)
        }
        // Returning false leaves the long click unconsumed, so Android also treats the release as
        // a normal click and selects the mine tab after opening the environment switch.
        mineTab.setOnLongClickListener {
            LoginUtil.gotoSwitchEnvironment()
            return@setOnLongClickListener false
        }
        // The device pane needs no lazy setup here because its content is set when the window
        // attaches.
        selectTab(BottomTab.MAIN)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Reading LocalConfiguration inside the content makes this block recompose when the
        // configuration changes, so the two visibility assignments below run again with the new
        // orientation.
        mainDevice.setContent {
            val configuration = LocalConfiguration.current
            val orientation = configuration.orientation
            MainDeviceTab2()
            // The bottom bar and its divider are shown only in portrait
            tab.visibility = if (orientation == Configuration.ORIENTATION_PORTRAIT) View.VISIBLE else View.GONE
            findViewById<View>(R.id.split).visibility = if (orientation == Configuration.ORIENTATION_PORTRAIT) View.VISIBLE else View.GONE
        }
    }

    /**
     * The parameter shadows the tab field, so in this method tab is the BottomTab, not the bottom
     * bar view.
     */
    private fun selectTab(tab: BottomTab) {
        if (tab == BottomTab.MSG && !hasSelectMsgTab) {
            hasSelectMsgTab = true
            mainMsg.setContent {
                MsgMainTab()
            }
        }
        if (tab == BottomTab.SHOP && !hasSelectShop) {
            hasSelectShop = true
            mainShop.setContent {
                Shop()
            }
        }

        if (tab == BottomTab.MINE && !hasSelectMine) {
            hasSelectMine = true
            mainMine.setContent{
                // The callback receives a view id; only switch_language opens a screen, and any
                // other id is ignored.
                MineTab2(){ id ->
                    when(id){
                        R.id.switch_language -> {
                            Launch.launch(Route.SETTING_LANGUAGE)
                        }
                    }
                }
            }
        }

        // Exactly one pane is visible after each call; the shop pane appears only when SHOP is
        // passed.
        mainDevice.visibility = if (tab == BottomTab.MAIN) View.VISIBLE else View.GONE
        mainMsg.visibility = if (tab == BottomTab.MSG) View.VISIBLE else View.GONE
        mainShop.visibility = if (tab == BottomTab.SHOP) View.VISIBLE else View.GONE
        mainMine.visibility = if (tab == BottomTab.MINE) View.VISIBLE else View.GONE

        mainTab.isSelected = tab == BottomTab.MAIN
        msgTab.isSelected = tab == BottomTab.MSG
        mineTab.isSelected = tab == BottomTab.MINE

        // Posted on every call, including the first call from init and a repeat tap on the current
        // tab.
        EventBus.getDefault().post(BottomChangeEvent(tab))
    }

    @Composable
    fun Shop() {
        // Because the WebView lives in the ViewModel, the loaded page and its history outlive this
        // composable and recreation of the activity.
        val storeViewModel = viewModel(StoreViewModel::class.java) as StoreViewModel<BridgeWebView>
        // When a WebView already exists, its tag holds the same state that its WebViewClient
        // writes. Reusing that state keeps errors from that client visible here; otherwise a new
        // false state is made.
        val hasError = remember {
            (storeViewModel.store?.tag as? MutableState<Boolean>) ?: mutableStateOf(false)
        }
        if (storeViewModel.store == null) {
            val localCxt = LocalContext.current
            // The application context keeps the cached view from holding on to a destroyed
            // activity.
            val web = BridgeWebView(localCxt.applicationContext)
            web.tag = hasError
            web.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            web.webViewClient = object : WebViewClient() {
                override fun onPageStarted(
                    view: WebView,
                    url: String?, favicon: Bitmap?,
                ) {
                    // 页面开始加载
                }

                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?,
                ) {
                    // Clearing the page and setting the flag swaps the WebView for the error
                    // screen below; a failed image or script of the page leaves it shown.
                    if (request?.isForMainFrame == true) {
                        view?.loadUrl("about:blank")
                        hasError.value = true
                    }

                }

                override fun onPageFinished(
                    view: WebView?,
                    url: String?
                ) {
                    // 页面加载完成
                    super.onPageFinished(view, url)

                }
            }
            //javascript的支持
            web.settings.javaScriptEnabled = true
            web.loadUrl(URLConstant.MALL_HOME_URL)
            // Stored so later compositions skip this setup and reuse the same view and client.
            storeViewModel.store = web
        }

        // Captured for the back handler, which walks this view's history.
        val webView = storeViewModel.store
        if (!hasError.value) {
            // A View can have only one parent, and after recreation the cached WebView may still
            // be attached to the previous host, so the factory detaches it first.
            AndroidView(factory = {
                (storeViewModel.store!!.parent as? ViewGroup)?.removeView(storeViewModel.store)
                storeViewModel.store!!
            }, modifier = Modifier.fillMaxHeight())
            // Back goes to the previous page while the WebView has history; with none left, the
            // activity finishes.
            BackHandler(false) {
                if (webView != null && webView.canGoBack()) {
                    webView.goBack()
                } else {
                    finish()
                }
            }
        } else {
            // Retry clears the flag first, so the next composition shows the WebView again, then
            // reloads the home URL into the same view.
            CommonError {
                hasError.value = false
                storeViewModel.store!!.loadUrl(URLConstant.MALL_HOME_URL)
            }
        }
    }

}
