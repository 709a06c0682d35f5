package com.fenberix.cinmoore

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import network.AcmeGateWay
import java.io.File
import java.time.Duration

/**
 * Drives the app under Robolectric as a person does: starts it as Android does (the manifest's
 * Application, then the launcher activity), starts the activities the app asks for, closes those
 * that finish, reads the texts on the top window, taps, types and goes back.
 */
@OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
class AppDriver {
    private val app get() = RuntimeEnvironment.getApplication()
    private val stack = mutableListOf<ActivityController<out Activity>>()
    val top: Activity? get() = stack.lastOrNull()?.get()

    init {
        // A frame still scheduled when the last test ended (an animation on screen) lost its message
        // when the looper was reset, and the main Choreographer would wait for it forever: no
        // recomposition would happen in this test. Schedule it anew, on the Choreographer Compose
        // kept from the last test too.
        val main = AndroidUiDispatcher.Main[kotlin.coroutines.ContinuationInterceptor] as AndroidUiDispatcher
        val scheduled = android.view.Choreographer::class.java.getDeclaredField("mFrameScheduled").apply { isAccessible = true }
        for (choreographer in setOf(android.view.Choreographer.getInstance(), main.choreographer)) {
            // Its vsync, too, may have been on its way: else it would wait for it before any frame.
            val receiver = android.view.Choreographer::class.java.getDeclaredField("mDisplayEventReceiver").apply { isAccessible = true }.get(choreographer)
            receiver.javaClass.getDeclaredField("mHavePendingVsync").apply { isAccessible = true }.setBoolean(receiver, false)
            if (scheduled.getBoolean(choreographer)) {
                scheduled.setBoolean(choreographer, false)
                choreographer.postFrameCallback { }
            }
        }
        // Compose's main dispatcher waits in the same way for a message of its own that the reset
        // dropped: hand it its callback again.
        val flag = { name: String -> AndroidUiDispatcher::class.java.getDeclaredField(name).apply { isAccessible = true }.getBoolean(main) }
        val callback = AndroidUiDispatcher::class.java.getDeclaredField("dispatchCallback").apply { isAccessible = true }.get(main)
        if (flag("scheduledTrampolineDispatch")) android.os.Handler(Looper.getMainLooper()).post(callback as Runnable)
        if (flag("scheduledFrameDispatch")) main.choreographer.postFrameCallback(callback as android.view.Choreographer.FrameCallback)
    }

    fun start(): AppDriver {
        launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        return this
    }

    fun launch(intent: Intent) {
        stack.lastOrNull()?.pause()?.stop()
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        stack += Robolectric.buildActivity(type, intent).setup()
        settle()
    }

    /**
     * Runs the main looper until the app is idle and no request to the backend is under way,
     * following the activities it starts and ends.
     */
    fun settle(millis: Long = 100) {
        var quiet = 0
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
            // Content that changed after a load in the background is laid out before it is read.
            windows().flatMap { views(it).filterIsInstance<ViewRootForTest>().toList() }
                .filter { it.hasPendingMeasureOrLayout }.forEach { it.measureAndLayoutForTest() }
            // An intent for another app (no component of this one) is left for the test to read.
            val next = shadowOf(app).peekNextStartedActivity()
            if (next?.component != null) return launch(shadowOf(app).nextStartedActivity)
            val finished = stack.lastOrNull()?.takeIf { it.get().isFinishing }
            if (finished != null) {
                stack.removeAt(stack.lastIndex)
                finished.pause().stop().destroy()
                stack.lastOrNull()?.restart()?.resume()
            }
            quiet = if ((AcmeGateWay.rpcOkHttpClient?.dispatcher?.runningCallsCount() ?: 0) > 0) 0 else quiet + 1
            if (quiet > 5 && finished == null) return
            Thread.sleep(20)
        }
    }

    /** Runs the app (its main looper and the work it starts) until [done], at most [millis]. */
    fun until(millis: Long = 15_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out; showing ${texts()}" }
            settle()
            Thread.sleep(50)
        }
    }

    /** The windows of the top activity, its showing dialogs last (on top). */
    private fun windows(): List<View> {
        val activity = top ?: return emptyList()
        val dialogs = ShadowDialog.getShownDialogs().filter { it.isShowing && owner(it) === activity }
        return listOf(activity.window.decorView) + dialogs.map { it.window!!.decorView }
    }

    private fun owner(dialog: Dialog): Activity? {
        var context = dialog.context
        while (context is android.content.ContextWrapper && context !is Activity) context = context.baseContext
        return context as? Activity
    }

    private fun views(view: View): Sequence<View> = sequence {
        if (view.visibility != View.VISIBLE) return@sequence
        yield(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) yieldAll(views(view.getChildAt(i)))
    }

    private fun nodes(node: SemanticsNode): Sequence<SemanticsNode> = sequence {
        yield(node)
        node.children.forEach { yieldAll(nodes(it)) }
    }

    private fun texts(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text) ?: emptyList<AnnotatedString>()).map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)

    /** Each text on screen, with the view or node that shows it (top window last). */
    private fun shown(): List<Triple<String, View, SemanticsNode?>> = windows().flatMap { window ->
        views(window).flatMap { view ->
            when (view) {
                is ViewRootForTest -> nodes(view.semanticsOwner.unmergedRootSemanticsNode)
                    .flatMap { node -> texts(node).map { Triple(it, view as View, node) } }
                is TextView -> sequenceOf(Triple(view.text.toString(), view as View, null))
                else -> emptySequence()
            }
        }.toList()
    }

    fun texts(): List<String> = shown().map { it.first }.filter { it.isNotBlank() }

    /** The texts inside the window: a pager's other pages and rows scrolled out of it left out. */
    fun textsInView(): List<String> = shown().filter { inView(it) }.map { it.first }.filter { it.isNotBlank() }

    private fun inView(it: Triple<String, View, SemanticsNode?>) =
        it.third?.boundsInWindow?.let { b -> b.right > 0 && b.left < it.second.width && b.bottom > 0 && b.top < it.second.height } ?: true

    /** Taps the element showing [text] (or the part of a text that reads [text]). */
    fun tap(text: String) {
        // A text in view is tapped before one on a page scrolled out of it (a pager's next page).
        val (shownText, view, node) = waitFor {
            shown().sortedBy { inView(it) }.let { all -> all.lastOrNull { it.first == text } ?: all.lastOrNull { it.first.contains(text) } }
        }
            ?: throw AssertionError("No \"$text\" on screen: ${texts()}")
        if (node == null) {
            view.performClick()
        } else {
            val at = node.positionInWindow + textOffset(node, shownText.indexOf(text) + text.length / 2)
            touch(view.rootView, MotionEvent.ACTION_DOWN, at)
            touch(view.rootView, MotionEvent.ACTION_UP, at)
        }
        settle()
    }

    /** Scrolls each list of the top window that scrolls up and down to its end, as a swipe up does. */
    fun scrollToEnd() {
        allNodes().filter { SemanticsActions.ScrollBy in it.config && SemanticsProperties.VerticalScrollAxisRange in it.config }
            .forEach { it.config[SemanticsActions.ScrollBy].action!!(0f, 100_000f) }
        settle()
    }

    /** Taps the control without text (a switch) that follows [text] in its row. */
    fun tapSwitchBeside(text: String) {
        val node = waitFor { shown().lastOrNull { it.first == text }?.third } ?: throw AssertionError("No \"$text\" on screen: ${texts()}")
        val control = node.parent!!.children.dropWhile { it.id != node.id }.firstOrNull { SemanticsActions.OnClick in it.config }
            ?: throw AssertionError("Nothing to tap beside \"$text\"")
        control.config[SemanticsActions.OnClick].action!!()
        settle()
    }

    /** What [find] finds once the app shows it, waiting up to 5 s for work in the background. */
    private fun <T> waitFor(find: () -> T?): T? {
        repeat(50) {
            find()?.let { return it }
            Thread.sleep(100)
            settle()
        }
        return find()
    }

    private fun touch(root: View, action: Int, at: Offset) {
        val now = SystemClock.uptimeMillis()
        val pointer = MotionEvent.PointerProperties().apply { toolType = MotionEvent.TOOL_TYPE_FINGER }
        val coords = MotionEvent.PointerCoords().apply { x = at.x; y = at.y }
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, arrayOf(pointer), arrayOf(coords),
            0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }

    /** Where the character at [index] is shown in the node, or the node's centre. */
    private fun textOffset(node: SemanticsNode, index: Int): Offset {
        val layouts = mutableListOf<TextLayoutResult>()
        node.config.getOrNull(SemanticsActions.GetTextLayoutResult)?.action?.invoke(layouts)
        val layout = layouts.firstOrNull()
        val at = layout?.getBoundingBox(index.coerceIn(0, layout.layoutInput.text.length - 1))?.center
        if (at == null || at.x >= node.size.width || at.y >= node.size.height) {
            return Offset(node.size.width / 2f, node.size.height / 2f)
        }
        return at
    }

    /** Types at the cursor of the focused field, or of the field that shows [field] (its text or its hint). */
    fun type(text: String, field: String? = null) {
        val shownNode = waitFor {
            shown().mapNotNull { it.third }.lastOrNull {
                if (field == null) it.config.getOrNull(SemanticsProperties.Focused) == true else field in texts(it)
            }
        }
        val node = generateSequence(shownNode) { it.parent }.firstOrNull { SemanticsActions.SetText in it.config }
            ?: throw AssertionError("No field ${field ?: "focused"} on screen: ${texts()}")
        node.config.getOrNull(SemanticsActions.RequestFocus)?.action?.invoke()
        val insert = node.config.getOrNull(SemanticsActions.InsertTextAtCursor)?.action
        if (insert == null || !insert(AnnotatedString(text))) node.config[SemanticsActions.SetText].action!!(AnnotatedString(text))
        settle()
    }

    /** Taps the [index]-th icon (an element that takes taps and shows no text) of the top window, in drawing order. */
    fun tapIcon(index: Int) {
        val icons = windows().flatMap { window ->
            views(window).filterIsInstance<ViewRootForTest>().flatMap { root ->
                nodes(root.semanticsOwner.unmergedRootSemanticsNode)
                    .filter { SemanticsActions.OnClick in it.config && nodes(it).all { n -> texts(n).isEmpty() } }
                    .map { (root as View) to it }
            }.toList()
        }
        val (view, node) = icons.getOrNull(index) ?: throw AssertionError("No icon $index: ${icons.map { it.second.boundsInWindow }}")
        val at = node.positionInWindow + Offset(node.size.width / 2f, node.size.height / 2f)
        touch(view.rootView, MotionEvent.ACTION_DOWN, at)
        touch(view.rootView, MotionEvent.ACTION_UP, at)
        settle()
    }

    /** The semantics nodes of the top windows, in tree order. */
    private fun allNodes(): List<SemanticsNode> = windows().flatMap { window ->
        views(window).filterIsInstance<ViewRootForTest>().flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }.toList()
    }

    /** The [n]th element after [text] on screen that has [action] and no text of its own (a switch, an icon, a slider). */
    private fun <T> after(text: String, n: Int, action: SemanticsPropertyKey<T>): SemanticsNode {
        val node = waitFor {
            val all = allNodes()
            val at = all.indexOfLast { text in texts(it) }
            if (at < 0) null else all.drop(at + 1).filter { action in it.config && texts(it).isEmpty() }.getOrNull(n)
        }
        return node ?: throw AssertionError("Nothing to act on after \"$text\": ${texts()}")
    }

    /** Taps the [n]th element without text (a switch, an icon) after [text]. */
    fun tapAfter(text: String, n: Int = 0) {
        after(text, n, SemanticsActions.OnClick).config[SemanticsActions.OnClick].action!!()
        settle()
    }

    /** Moves the [n]th slider after [text] to [value], as a drag ending there does. */
    fun slide(text: String, value: Float, n: Int = 0) {
        after(text, n, SemanticsActions.SetProgress).config[SemanticsActions.SetProgress].action!!(value)
        settle()
    }

    /** Replaces the whole text of the field showing [field] with [text], as selecting all and typing does. */
    fun replace(field: String, text: String) {
        val shownNode = waitFor { shown().mapNotNull { it.third }.lastOrNull { field in texts(it) } }
        val node = generateSequence(shownNode) { it.parent }.firstOrNull { SemanticsActions.SetText in it.config }
            ?: throw AssertionError("No field $field on screen: ${texts()}")
        node.config[SemanticsActions.SetText].action!!(AnnotatedString(text))
        settle()
    }

    fun back() {
        val activity = top ?: return
        if (activity is ComponentActivity) activity.onBackPressedDispatcher.onBackPressed() else activity.onBackPressed()
        settle()
    }

    /** Writes the top window, dialogs over the activity, as a PNG (needs @GraphicsMode(NATIVE)). */
    fun screenshot(file: File) {
        val windows = windows().ifEmpty { return }
        val base = windows.first()
        val bitmap = Bitmap.createBitmap(maxOf(base.width, 1), maxOf(base.height, 1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        windows.forEach { window ->
            canvas.save()
            canvas.translate((base.width - window.width) / 2f, (base.height - window.height) / 2f)
            window.draw(canvas)
            canvas.restore()
        }
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
