package com.norbetra.speachrecorder.start

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URI
import org.robolectric.shadows.ShadowView
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

/**
 * Drives the app as a user does, from the manifest's launcher: it follows every activity the app
 * starts, clicks views and Compose nodes by id or text, types, and shows what is on screen.
 */
class AppDriver {
    private val app get() = RuntimeEnvironment.getApplication()
    private val controllers = mutableListOf<ActivityController<out Activity>>()
    private var toastsShown = 0

    // View animations run as on a device: advanced by the frames drawn, then ended on the view (View.onAnimationEnd).
    init { ShadowView.setUseRealViewAnimations(true) }
    /** The last intent the app handed to the system (a picker, a chooser), kept for pick(). */
    var picker: Intent? = null
        private set

    val activity: Activity get() = controllers.last().get()

    /** The app's own screens opened, oldest first. */
    val opened = mutableListOf<Intent>()

    /** Intents the app sent to other apps, oldest first. */
    val outside = mutableListOf<Intent>()

    /** Starts the launcher activity, or [intent] when given (a link, say), then settles. */
    fun start(intent: Intent? = null): AppDriver {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("no launcher activity in the manifest")
        val first = intent?.apply { if (component == null) component = launch.component } ?: launch
        open(first)
        return settle()
    }

    /** A later start: every screen closed, as Back out of the app does, then [start] again (the process and its storage stay). */
    fun restart(intent: Intent? = null): AppDriver {
        controllers.forEach { stop(it); it.destroy() }
        controllers.clear()
        return start(intent)
    }

    private fun open(intent: Intent) {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val clear = intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0
        controllers.lastOrNull()?.let { stop(it) }
        controllers.removeAll { c -> (clear || c.get().isFinishing).also { if (it) c.destroy() } }
        opened += intent
        controllers += Robolectric.buildActivity(cls, intent).setup()
    }

    /** onPause and onStop, those the activity has not had yet, as Android calls them before another covers it or it ends. */
    private fun stop(c: ActivityController<out Activity>) {
        val state = (c.get() as ComponentActivity).lifecycle.currentState
        if (state.isAtLeast(Lifecycle.State.RESUMED)) c.pause()
        if (state.isAtLeast(Lifecycle.State.STARTED)) c.stop()
    }

    /** Closes the screens still open, top first, as when the app's task goes: their view models are cleared. */
    fun close() {
        controllers.asReversed().forEach { c -> runCatching { c.get().finish(); stop(c); c.destroy() } }
        controllers.clear()
        // What closing posts runs now: a post the test's end drops would leave Compose's dispatcher waiting for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /** Runs the main looper for [millis], following started activities and finished ones. */
    fun settle(millis: Long = 1500): AppDriver {
        val end = System.currentTimeMillis() + millis
        var last = System.currentTimeMillis()
        do {
            shadowOf(Looper.getMainLooper()).idle()
            // Robolectric hands the started activities back last first; Android starts them in order.
            val started = generateSequence { shadowOf(app).nextStartedActivity }.toList().asReversed()
            if (started.isNotEmpty()) {
                // An intent for another app or the system (a picker) is kept: outside, and for pick().
                started.forEach { if (it.component != null) open(it) else { outside += it; picker = it } }
                continue
            }
            while (controllers.size > 1 && activity.isFinishing) {
                val top = controllers.removeAt(controllers.size - 1)
                val result = shadowOf(top.get()).run { resultCode to resultIntent }
                stop(top)
                top.destroy()
                val back = controllers.last()
                // An activity started for a result hands it back, as Android does.
                runCatching { shadowOf(back.get()).receiveResult(top.intent, result.first, result.second) }
                back.restart().resume()
            }
            Thread.sleep(20)
            // The main looper's clock moves with real time, so delayed posts (and timers) run.
            val now = System.currentTimeMillis()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last))
            last = now
            // Drawn as the screen would be: scroll animations (a pager's page change) advance on draw.
            roots().filter { it.isDirty }.forEach { draw(it) }
        } while (System.currentTimeMillis() < end)
        return this
    }

    private fun Context.owner(): Activity? = this as? Activity ?: (this as? ContextWrapper)?.baseContext?.owner()

    /** The shown dialog; one left by a screen already closed is gone, as on Android. */
    private fun dialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.context.owner().let { a -> a == null || a == activity } }
        ?: (activity as? FragmentActivity)?.supportFragmentManager?.fragments
            ?.firstNotNullOfOrNull { (it as? DialogFragment)?.dialog?.takeIf { d -> d.isShowing } }

    private fun roots(): List<View> = listOfNotNull(dialog()?.window?.decorView, activity.window.decorView)

    private fun name(v: View) = if (v.id > 0) runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() else null

    private fun views(root: View): Sequence<View> = sequence {
        yield(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) yieldAll(views(root.getChildAt(i)))
    }

    private fun shown(v: View): Boolean = v.isShown

    /** Compose nodes of the Compose views on screen (not of a pager's neighbouring pages). */
    private fun composeNodes(): List<SemanticsNode> = roots().flatMap { views(it).toList() }
        .filterIsInstance<AbstractComposeView>().filter { shown(it) && it.getGlobalVisibleRect(android.graphics.Rect()) }.flatMap { cv ->
            val owner = (0 until cv.childCount).map { cv.getChildAt(it) }.filterIsInstance<ViewRootForTest>().firstOrNull()
            owner?.semanticsOwner?.let { s -> all(s.unmergedRootSemanticsNode) } ?: emptyList()
        }

    private fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }

    private fun nodeText(n: SemanticsNode) = n.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text }

    /** Lets the app run until [shown] holds, or fails after [millis] (the network may be slow). */
    fun <T> await(millis: Long = 15000, shown: () -> T?): T? {
        val end = System.currentTimeMillis() + millis
        while (true) {
            shown()?.let { return it }
            if (System.currentTimeMillis() > end) return null
            settle(100)
        }
    }

    private fun composeNode(target: String) =
        composeNodes().firstOrNull { nodeText(it) == target || nodeText(it)?.equals(target, true) == true }

    /** Clicks the shown view whose id name or text is [target] (unless disabled), or a Compose node with that text. */
    fun click(target: String): AppDriver {
        await { find(target) ?: composeNode(target) }
        val view = find(target)
        val list = view?.parent as? AdapterView<*>
        // A list item is clicked through its list, as a tap on it is.
        if (list != null) list.getPositionForView(view).let { list.performItemClick(view, it, list.getItemIdAtPosition(it)) }
        else if (view != null) {
            // A tap on a text lands on the nearest view around it that handles clicks (a list card, say).
            var v: View = view
            while (!v.hasOnClickListeners() && !v.isClickable && v.parent is View) v = v.parent as View
            // A disabled view ignores the tap, as on a device.
            if (v.isEnabled) v.performClick()
        } else {
            val node = composeNode(target)
                ?: error("nothing shown named \"$target\"\n${screen()}")
            var n: SemanticsNode? = node
            while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
            if (n?.config?.contains(SemanticsProperties.Disabled) == true) error("\"$target\" is disabled")
            (n ?: error("\"$target\" is not clickable")).config[SemanticsActions.OnClick].action!!.invoke()
        }
        return settle()
    }

    /** Touches the shown view [target] at points given as fractions of its size (one point: a tap; more: a drag). */
    fun touch(target: String, vararg points: Pair<Float, Float>): AppDriver =
        touch(find(target) ?: error("nothing shown named \"$target\"\n${screen()}"), *points)

    fun touch(view: View, vararg points: Pair<Float, Float>): AppDriver {
        // The screen is drawn before the user touches it (views that place their handles while drawing need it).
        draw()
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val down = SystemClock.uptimeMillis()
        val path = (if (points.isEmpty()) listOf(.5f to .5f) else points.toList())
            .map { (x, y) -> at[0] + x * view.width to at[1] + y * view.height }
        fun send(action: Int, p: Pair<Float, Float>) =
            MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, p.first, p.second, 0).also { view.rootView.dispatchTouchEvent(it) }.recycle()
        send(MotionEvent.ACTION_DOWN, path.first())
        for (p in path.drop(1)) { settle(50); send(MotionEvent.ACTION_MOVE, p) }
        send(MotionEvent.ACTION_UP, path.last())
        return settle()
    }

    /** Settles until [target] is shown, at most [millis]. */
    fun waitFor(target: String, millis: Long = 10000): AppDriver {
        await(millis) { find(target) }
        return this
    }

    fun find(target: String): View? = roots().asSequence().flatMap { views(it) }.firstOrNull {
        shown(it) && (name(it) == target || (it is TextView && it.text?.toString()?.equals(target, true) == true))
    }

    /** Types into the text field [target] (id or text), or into the first Compose text field after the text [target]. */
    fun type(target: String, text: String): AppDriver {
        await { find(target) as? EditText ?: composeNode(target) }
        val v = find(target) as? EditText
        if (v != null) v.setText(text) else {
            val nodes = composeNodes()
            val field = nodes.indexOfFirst { nodeText(it).equals(target, true) }.takeIf { it >= 0 }
                ?.let { i -> nodes.drop(i + 1).firstOrNull { it.config.getOrNull(SemanticsActions.SetText) != null } }
            (field ?: error("no text field \"$target\"\n${screen()}")).config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        }
        return settle(300)
    }

    /** Answers the system picker the app opened last with [file], as the user choosing it. */
    fun pick(file: File): AppDriver {
        val request = picker ?: error("no picker open\n${screen()}")
        picker = null
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        return settle()
    }

    private var answered: Any? = null
    private fun permissionRequest() = shadowOf(activity).lastRequestedPermission?.takeIf { it !== answered }

    /** Answers the shown activity's runtime-permission request, as the user does in the system dialog. */
    fun permissions(allow: Boolean): AppDriver {
        val request = permissionRequest() ?: error("no permission request\n${screen()}")
        answered = request
        val asked = request.requestedPermissions
        if (allow) shadowOf(app).grantPermissions(*asked)
        val result = if (allow) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        activity.onRequestPermissionsResult(request.requestCode, asked, IntArray(asked.size) { result })
        return settle()
    }

    /** The shown screen built again, as turning the device does: its state and fragments saved, then restored. */
    fun rotate(): AppDriver {
        controllers.last().recreate()
        return settle()
    }

    fun back(): AppDriver {
        val d = dialog()
        if (d != null) d.onBackPressed() else activity.onBackPressed()
        return settle()
    }

    /**
     * Submits the form of the page loaded in the shown WebView (none renders here): posts [form]
     * (url-encoded fields) to its action and hands a redirect to the page's WebViewClient, as the
     * WebView does; one it does not override is loaded.
     */
    fun webSubmit(form: String): AppDriver {
        val web = roots().flatMap { views(it).toList() }.filterIsInstance<WebView>().first { shown(it) }
        val page = URI(shadowOf(web).lastLoadedUrl)
        val html = page.toURL().openStream().use { String(it.readBytes()) }
        val action = Regex("<form[^>]*action=\"([^\"]*)\"").find(html)?.groupValues?.get(1)?.replace("&amp;", "&")
        val c = page.resolve(action ?: "").toURL().openConnection() as HttpURLConnection
        c.instanceFollowRedirects = false
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        c.outputStream.use { it.write(form.toByteArray()) }
        c.responseCode
        c.getHeaderField("Location")?.let { page.resolve(it).toString() }?.let { to ->
            val request = object : WebResourceRequest {
                override fun getUrl() = android.net.Uri.parse(to)
                override fun isForMainFrame() = true
                override fun isRedirect() = true
                override fun hasGesture() = false
                override fun getMethod() = "GET"
                override fun getRequestHeaders() = emptyMap<String, String>()
            }
            if (web.webViewClient.shouldOverrideUrlLoading(web, request) != true) web.loadUrl(to)
        }
        return settle()
    }

    /** The shown screen: activity, dialog, the latest toast if one was shown since the last call, and each shown view with its id and text. */
    fun screen(): String = buildString {
        append("== ").append(activity.javaClass.simpleName).append('\n')
        dialog()?.let { append("dialog shown\n") }
        permissionRequest()?.let { append("permission request: ").append(it.requestedPermissions.joinToString()).append('\n') }
        if (ShadowToast.shownToastCount() > toastsShown) append("toast \"").append(ShadowToast.getTextOfLatestToast()).append("\"\n")
        toastsShown = ShadowToast.shownToastCount()
        for (root in roots()) for (v in views(root)) {
            if (!shown(v)) continue
            val text = ((v as? TextView)?.text?.toString() ?: (v as? WebView)?.let { page(it) })?.takeIf { it.isNotBlank() }
            val id = name(v)
            if (text != null || id != null) {
                append("  ").append(v.javaClass.simpleName)
                id?.let { append(" #").append(it) }
                text?.let { append(" \"").append(it.replace('\n', ' ')).append('"') }
                append('\n')
            }
        }
        for (n in composeNodes()) nodeText(n)?.takeIf { it.isNotBlank() }?.let { append("  compose \"").append(it).append("\"\n") }
    }

    /** What a web view on screen was given: its HTML, else its URL. */
    private fun page(w: WebView) = if (IntArray(2).also { w.getLocationOnScreen(it) }[0] !in 0 until w.rootView.width) null
        else shadowOf(w).run { lastLoadDataWithBaseURL?.data ?: lastLoadData?.data ?: lastLoadedUrl }

    private fun draw(root: View = roots().first()): Bitmap {
        // View animations take their time from the frame time a display sets before drawing.
        ReflectionHelpers.getField<Any?>(root, "mAttachInfo")?.let { ReflectionHelpers.setField(it, "mDrawingTime", SystemClock.uptimeMillis()) }
        return Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
    }

    /** Writes a PNG of the shown window (the dialog's when one is shown). */
    fun png(file: File): File {
        val bitmap = draw()
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
