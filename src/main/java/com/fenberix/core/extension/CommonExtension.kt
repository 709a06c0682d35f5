/*
 * Collects top-level Android and Jetpack Compose helpers: resource lookups, size scaling against a
 * 750×1624 design, JSON accessors, window control and gesture and paging utilities. Many helpers
 * fetch an application context from the AppConfigService located through ARouter and force it
 * non-null with `!!`, so they throw if that context has not been set. The others read the system
 * Resources, so the two groups can differ in density. The Compose helpers cover animated
 * visibility, back handling, full-screen mode, screen-on and pager snapping. The
 * setContent/setOwners pair attaches a ComposeView to an AppCompatActivity.
 */
package com.fenberix.core.extension

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN
import android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.CompositionContext
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.changedToUpIgnoreConsumed
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.setViewTreeViewModelStoreOwner
import androidx.savedstate.findViewTreeSavedStateRegistryOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import com.acme.service.AppConfigService
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerDefaults
import com.google.accompanist.pager.PagerState
import com.fenberix.lib.Logger
import dev.chrisbanes.snapper.ExperimentalSnapperApi
import dev.chrisbanes.snapper.SnapperLayoutInfo
import java.lang.Character.UnicodeBlock
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

val TAG = "CommonExtension"

/**
 * 设计稿屏幕高度
 */
const val designScreenHeight = 1624.0

/**
 * 设计稿屏幕宽度
 */
const val designScreenWidth = 750.0

fun string(id: Int): String =
    ARouter.getInstance().navigation(AppConfigService::class.java).globalApplicationContext!!.getString(
        id
    )

/**
 * formatArgs is passed as the single vararg element, so a format string can only take one argument
 * through this overload.
 */
fun string(id: Int, formatArgs: Any): String =
    ARouter.getInstance().navigation(AppConfigService::class.java).globalApplicationContext!!.getString(
        id, formatArgs
    )

@JvmName("stringOfRes")
fun Int.string(): String = string(this)

/**
 * Converts a dimension resource to dp by dividing its pixel value by density. For example, 48 px
 * at density 3 gives 16 dp.
 */
fun dimen(dimen: Int): Dp =
    (ARouter.getInstance().navigation(AppConfigService::class.java).globalApplicationContext!!.run {
        resources.getDimension(
            dimen
        ) / resources.displayMetrics.density
    }).dp

/**
 * Scales a design-width value to the device's shorter side. On a 1080×2340 screen at density 3,
 * dp(75f) gives 75/750×1080 = 108 px, then 108/3 = 36 dp.
 */
fun dp(dp: Float): Dp = (ARouter.getInstance().navigation(AppConfigService::class.java).globalApplicationContext!!.run {
    resources.run {
        ((dp / designScreenWidth * (min(displayMetrics.widthPixels, displayMetrics.heightPixels))) / displayMetrics.density)
    }
}).dp

/**
 * Unlike dp(), this uses widthPixels directly, so in landscape it scales by the longer side. For
 * example, 75 on a 1080-wide screen gives round(108) = 108 px.
 */
fun px(px: Float): Int =
    ((px / designScreenWidth) * ARouter.getInstance()
        .navigation(AppConfigService::class.java).globalApplicationContext!!.resources.displayMetrics.widthPixels).roundToInt()


@OptIn(ExperimentalAnimationApi::class)
@Composable
fun AnimatedExitAndEnterHorizontally(
    visible: Boolean,
    content: @Composable () -> Unit,
) {
    // Both the outer visibility and the inner animateEnterExit use only fades, so content fades in
    // and out with no horizontal movement.
    AnimatedVisibility(visible, enter = fadeIn(), exit = fadeOut()) {
        Box(
            modifier = Modifier.animateEnterExit(enter = fadeIn(), exit = fadeOut()),
            contentAlignment = Alignment.TopStart
        ) {
            content()
        }
    }
}

/**
 * 上下出现的动画
 */
@OptIn(ExperimentalAnimationApi::class)
@Composable
fun AnimatedExitAndEnterVertically(
    visible: Boolean = true,
    content: @Composable () -> Unit
) {
    // The outer transition fades while the inner Box slides vertically, so both animations run
    // together when visible changes.
    AnimatedVisibility(visible, enter = fadeIn(), exit = fadeOut()) {
        Box(
            modifier = Modifier.animateEnterExit(
                enter = slideInVertically(),
                exit = slideOutVertically()
            ),
            contentAlignment = Alignment.TopStart
        ) {
            content()
        }
    }
}

/**
 * 添加返回键支持
 */
@Composable
fun BackHandler(
    // If true, onBack is invoked when the user activates the system back button/gesture
    enabled: Boolean = true,
    // Callback for handling onBack
    onBack: () -> Unit
) {

    // Safely update the current `onBack` lambda when a new one is provided
    val currentOnBack by rememberUpdatedState(newValue = onBack)

    // Remember in Composition a back callback that calls the `onBack` lambda
    // 初始化一个 OnBackPressedCallback
    val backCallback = remember {
        // Created once per composition slot. It calls currentOnBack rather than onBack, so a new
        // lambda passed on recomposition takes effect without rebuilding the callback.
        object : OnBackPressedCallback(enabled) {
            override fun handleOnBackPressed() {
                currentOnBack()
            }
        }
    }

    // On every successful composition, update the callback with the `enabled` value
    SideEffect {
        // Runs after every successful composition, so the callback's enabled flag follows the
        // latest parameter.
        backCallback.isEnabled = enabled
    }

    // Throws IllegalStateException when no dispatcher owner is in the composition, so this
    // composable only works under an activity or other owner.
    val backDispatcher =
        checkNotNull(LocalOnBackPressedDispatcherOwner.current) { "No OnBackPressedDispatcherOwner was provided via LocalOnBackPressedDispatcherOwner" }.onBackPressedDispatcher
    val lifecycleOwner = LocalLifecycleOwner.current

    // Keyed on both owner and dispatcher, so if either changes, the old callback is removed in
    // onDispose and registered again with the new pair.
    DisposableEffect(key1 = lifecycleOwner, key2 = backDispatcher) {
        // Add callback to the backDispatcher
        // 给 Java API 提供 Lifecycle，这个就能作用到 androidx.activity.OnBackPressedCallback 让 LifecycleOwner 状态变化时 Callback enable 可以随之状态变化
        backDispatcher.addCallback(lifecycleOwner, backCallback)

        // When the effect leaves the Composition, remove the callback
        onDispose {
            backCallback.remove()
        }
    }
}

/**
 * Halves the value, matching a design drawn at twice the dp size. For example, 20.sdp is 10 dp.
 */
fun scaleDp(dp: Float): Float {
    return dp / 2
}

/**
 * Scales against the 1624 design height using the longer screen side. On 1080×2340 at density 3,
 * 100 becomes 100/1624×2340/3 ≈ 48.03.
 */
fun scaleLDp(dp: Float): Float =
    (dp / 1624.0 * (max(Resources.getSystem().displayMetrics.widthPixels, Resources.getSystem().displayMetrics.heightPixels)) / Resources.getSystem().displayMetrics.density).toFloat()


/**
 * Same as dp() but reads the system Resources instead of the application context.
 */
fun scaleVDp(dp: Float): Float =
    (dp / 750.0 * (min(Resources.getSystem().displayMetrics.widthPixels, Resources.getSystem().displayMetrics.heightPixels)) / Resources.getSystem().displayMetrics.density).toFloat()


/**
 * Extension properties to scale Float and Int values to Dp.
 */
val Float.sdp: Dp
    get() = scaleDp(this).dp

val Int.sdp: Dp
    get() = scaleDp(this.toFloat()).dp

val Int.ldp: Dp
    get() = scaleLDp(this.toFloat()).dp

val Float.vdp: Dp
    get() = scaleVDp(this).dp

@JvmName("sdpOf") fun getSdp(value: Int): Dp = value.sdp
@JvmName("sdpOfReceiver") fun Int.getSdp(): Dp = sdp
@JvmName("ldpOf") fun getLdp(value: Int): Dp = value.ldp
@JvmName("vdpOf") fun getVdp(value: Float): Dp = value.vdp

/**
 * Text size uses the same halving as sdp, so 28.stu is 14 sp.
 */
@Stable
val Int.stu: TextUnit
    get() = scaleDp(this.toFloat()).sp

@JvmName("stuOf") fun getStu(value: Int): TextUnit = value.stu
@JvmName("stuOfReceiver") fun Int.getStu(): TextUnit = stu

/**
 * Unscaled: the integer becomes sp directly.
 */
@Stable
val Int.dtu: TextUnit
    get() = this.toFloat().sp

/**
 * Unwraps ContextWrapper layers until an Activity appears. It returns null once a non-wrapper
 * context is reached without finding one, for example an application context.
 */
val Context.activity: Activity?
    get() {
        var currentContext = this
        while (currentContext is ContextWrapper) {
            if (currentContext is Activity) {
                return currentContext
            }
            currentContext = currentContext.baseContext
        }
        return null
    }

@JvmName("activityOf") fun getActivity(context: Context): Activity? = context.activity
@JvmName("activityOfReceiver") fun Context.getActivity(): Activity? = activity

/**
 * Truncates toward zero with system density, while Dp.px below rounds using the app context. At
 * density 3, 10.5 dp gives 31 here and 32 from px.
 */
fun Dp.toPx(): Int {
    return (value * Resources.getSystem().displayMetrics.density).toInt()
}

@JvmName("toPxOf") fun toPx(dp: Dp): Int = dp.toPx()

/**
 * fastjson returns null for a missing key, which becomes an empty string here.
 */
fun JSONObject.getStringOrEmpty(key: String): String {
    return getString(key).orEmpty()
}

/**
 * Returns a fresh empty object when the key is missing or holds null, and also when fastjson
 * throws, for example on a value it cannot convert. The error is logged in that case.
 */
fun JSONObject.safeGetJSONObject(key: String): JSONObject {
    return try {
        getJSONObject(key) ?: JSONObject()
    } catch (e: Exception) {
        Logger.error(TAG, "excep:${Log.getStackTraceString(e)}")
        JSONObject()
    }
}

/**
 * 判断这个字符是 中文，还是英文
 *
 * @param char 单个字符
 * @return true：中文   false：英文
 */
fun isChinese(char: Char): Boolean {
    // Counts CJK ideograph blocks and also CJK, fullwidth and general punctuation blocks as
    // Chinese, so characters such as fullwidth commas score 2 below.
    val ub = UnicodeBlock.of(char)
    return ub === UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
            || ub === UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
            || ub === UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
            || ub === UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
            || ub === UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
            || ub === UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
            || ub === UnicodeBlock.GENERAL_PUNCTUATION
}

/**
 * 计算字符串长度，中文字符按 2 计，其他字符按 1 计
 *
 * @return 字符串的计算长度
 */
fun String.totalCalculateLength(): Int {
    // Weights each UTF-16 char separately. For example, "ab中" gives 1 + 1 + 2 = 4, and "" gives 0.
    return toCharArray().fold(0) { acc, next ->
        acc + (if (isChinese(next)) 2 else 1)
    }
}

@JvmName("totalCalculateLengthOf") fun totalCalculateLength(text: String): Int = text.totalCalculateLength()

/**
 * A conversion failure is logged at info level and yields 0, so callers cannot tell 0 from an
 * error.
 */
fun JSONObject.safeGetInt(key: String): Int {
    return try {
        getIntValue(key)
    } catch (e: Exception) {
        Logger.info(TAG, "excep:${Log.getStackTraceString(e)}")
        0
    }
}

fun AppCompatActivity.setContent(
    parent: CompositionContext? = null,
    content: @Composable () -> Unit
) {
    // Takes the first child of the android.R.id.content container. A non-ComposeView or absent
    // child leads to the else branch.
    val existingComposeView = window.decorView
        .findViewById<ViewGroup>(android.R.id.content)!!
        .getChildAt(0) as? ComposeView   // android.R.id.content 是 Activity 的根视图容器

    // Reusing an existing ComposeView replaces its composition content without adding a second
    // view.
    if (existingComposeView != null) with(existingComposeView) {
        setParentCompositionContext(parent)
        setContent(content)
    }
    else ComposeView(this).apply {
        // Set content and parent **before** setContentView
        // to have ComposeView create the composition on attach
        setParentCompositionContext(parent)
        // Parent and content are set before setContentView so that the composition is created when
        // the view is attached.
        setContent(content)
        // Set the view tree owners before setting the content view so that the inflation process
        // and attach listeners will see them already present
        setOwners()  // 这里有三个 owner
        // Owners must exist on the decor view before attachment, because composition looks them up
        // from the view tree.
        setContentView(this, DefaultActivityContentLayoutParams)
    }   // 这里的 contentView 是@android.R.id.content 根视图
}

/**
 * WRAP_CONTENT on both axes, so the root ComposeView sizes to its content rather than filling the
 * container.
 */
private val DefaultActivityContentLayoutParams = ViewGroup.LayoutParams(
    ViewGroup.LayoutParams.WRAP_CONTENT,
    ViewGroup.LayoutParams.WRAP_CONTENT
)   // ViewGroup.LayoutParams 这种写法可以简化 新创建对象时 new ViewGroup.LayoutParams() 的写法

/**
 * Each owner is set to this activity only if none is already found on the decor view, so existing
 * owners are kept.
 */
private fun ComponentActivity.setOwners() {
    window.decorView.run {
        if (findViewTreeLifecycleOwner() == null) {
            setViewTreeLifecycleOwner(this@setOwners)
        }
        if (findViewTreeViewModelStoreOwner() == null) {
            setViewTreeViewModelStoreOwner(this@setOwners)
        }
        if (findViewTreeSavedStateRegistryOwner() == null) {
            setViewTreeSavedStateRegistryOwner(this@setOwners)
        }
    }
}


fun Uri.getRealPathFromURI(): String {
    val contentResolver = ARouter.getInstance().navigation(AppConfigService::class.java).globalApplicationContext!!.contentResolver
    val cursor: Cursor? = contentResolver.query(this, null, null, null, null)
    val res = if (cursor == null) {
        path.orEmpty()
    }else {
        // use closes the cursor after reading, even if getString throws.
        cursor.use {
            it.moveToFirst()
            val idx = it.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
            it.getString(idx)
        }
    }
    return "file://${res}"
}

/**
 * 空实现
 */
inline fun Postcard.setResultCallback() {
    return
}

/**
 * px值转dp值,密度转换
 * @return dp值
 */
val Int.pxToDp: Dp
    get() = (this / Resources.getSystem().displayMetrics.density).dp

@JvmName("pxToDpOf") fun getPxToDp(value: Int): Dp = value.pxToDp
@JvmName("pxToDpOfReceiver") fun Int.getPxToDp(): Dp = pxToDp

/**
 * Applies px() scaling to an integer design value.
 */
val Int.spx: Int
get() = px(toFloat())

/**
 * px值转dp值,密度转换
 * @return dp值
 */
val Float.pxToDp: Dp
get() = (this / Resources.getSystem().displayMetrics.density).dp

val Any.screenWidth: Int
    get() = Resources.getSystem().displayMetrics.widthPixels

val Any.screenHeight: Int
    get() = Resources.getSystem().displayMetrics.heightPixels

@JvmName("screenWidthOfReceiver") fun Any.getScreenWidth(): Int = screenWidth
@JvmName("screenHeightOf") fun getScreenHeight(value: Any): Int = value.screenHeight
@JvmName("screenHeightOfReceiver") fun Any.getScreenHeight(): Int = screenHeight

/**
 * Screen height minus 80 dp, returned in dp. At 2340 px and density 3, 80 dp is 240 px, giving
 * 2100 px, which is 700 dp.
 */
val Any.tabContentHeight: Dp
get() = (((screenHeight - 80.dp.px)).pxToDp)

/**
 * Uses the application context's density and rounds to the nearest pixel.
 */
val Dp.px: Int
    get() = (value * ARouter.getInstance().navigation(AppConfigService::class.java).globalApplicationContext!!.resources.displayMetrics.density).roundToInt()

@JvmName("pxOf") fun getPx(value: Dp): Int = value.px

@Suppress("DEPRECATION")
@Composable
fun EnterFullScreen() {
    val context = LocalContext.current
    val activity = context.activity
    // Null when the context chain has no Activity, in which case the function does nothing.
    val window: Window? = activity?.window

    // Runs on every composition of this function rather than inside an effect, so the window is
    // reconfigured each time it recomposes.
    window?.apply {
        setFlags(FLAG_FULLSCREEN, FLAG_FULLSCREEN)
        WindowCompat.setDecorFitsSystemWindows(this, false)
        WindowInsetsControllerCompat(this, decorView).let { controller ->
            controller.hide(WindowInsetsCompat.Type.systemBars())
            // Hidden bars reappear briefly on a swipe from the edge and then hide again.
            controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }
}

@Suppress("DEPRECATION")
@Composable
fun ExitFullScreen() {
    val context = LocalContext.current
    val activity = context.activity
    val window: Window? = activity?.window
    // Reverses EnterFullScreen: clears the flag, restores system window fitting and shows the
    // bars.
    window?.apply {
        clearFlags(FLAG_FULLSCREEN)
        WindowCompat.setDecorFitsSystemWindows(this, true)
        WindowInsetsControllerCompat(this, decorView).let { controller ->
            controller.show(WindowInsetsCompat.Type.systemBars())
        }
    }
}

@Composable
fun KeepScreenOn() {
    val context = LocalContext.current
    // Keyed on Unit, so the flag is added once when this enters composition and cleared in
    // onDispose when it leaves.
    DisposableEffect(Unit) {
        val window = context.findActivity()?.window
        window?.addFlags(FLAG_KEEP_SCREEN_ON)       //设置屏幕常亮

        onDispose {             //取消屏幕常亮
            window?.clearFlags(FLAG_KEEP_SCREEN_ON)
        }
    }
}

/**
 * Recursive equivalent of Context.activity, with the same null result for a chain that has no
 * Activity.
 */
fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}

/**
 * Suspends across pointer events on the given pass until every change in one event is an up,
 * regardless of consumption, then returns the first change.
 */
suspend fun AwaitPointerEventScope.awaitFirstUpOnPass(
    pass: PointerEventPass
): PointerInputChange {
    while (true) {
        val event = awaitPointerEvent(pass = pass)
        if (event.changes.all { it.changedToUpIgnoreConsumed() }) {
            return event.changes[0]
        }
    }
}

@OptIn(ExperimentalPagerApi::class, ExperimentalSnapperApi::class)
@Composable
fun flingBehavior(pagerState: PagerState, noOfPages: Int): FlingBehavior {
    // A plain local captured by the snap lambda. It keeps its value between flings of the same
    // behavior, and is reset from pagerState on each recomposition.
    var currentPageIndex = pagerState.currentPage

    return PagerDefaults.flingBehavior(
        state = pagerState,
        snapIndex = { layoutInfo: SnapperLayoutInfo, _: Int, _: Int ->
            val distanceToIndexSnap = layoutInfo.distanceToIndexSnap(currentPageIndex)

            // 滑动距离超过阈值时才切换到相邻页
            currentPageIndex = when {
                // A distance below -10 advances one page, capped at the last page. For example,
                // with 5 pages at index 4 and a distance of -30, the result stays 4.
                distanceToIndexSnap < -minFlingDistanceDp.value -> (currentPageIndex + 1).coerceAtMost(noOfPages - 1)
                // A distance above 10 moves back one page, but never below 0. Within ±10, the page
                // stays put.
                distanceToIndexSnap > minFlingDistanceDp.value -> (currentPageIndex - 1).coerceAtLeast(
                    0
                )
                else -> currentPageIndex
            }
            currentPageIndex
        }
    )
}

/**
 * Only its numeric value 10 is compared with the snap distance in flingBehavior.
 */
val minFlingDistanceDp = 10.dp
