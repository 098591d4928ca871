package com.norbetra.speachrecorder.start

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowView
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * Drives the app as a user does, from the manifest's launcher: it follows every activity the app
 * starts, clicks views and Compose nodes by id or text, types, and shows what is on screen.
 */
class AppDriver {
    private val app get() = RuntimeEnvironment.getApplication()
    private val controllers = mutableListOf<ActivityController<out Activity>>()

    // View animations run as on a device: advanced by the frames drawn, then ended on the view (View.onAnimationEnd).
    init { ShadowView.setUseRealViewAnimations(true) }
    /** The last intent the app handed to the system (a picker, a chooser), kept for pick(). */
    var picker: Intent? = null
        private set

    val activity: Activity get() = controllers.last().get()

    /** Starts the launcher activity, or [intent] when given (a link, say), then settles. */
    fun start(intent: Intent? = null): AppDriver {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("no launcher activity in the manifest")
        val first = intent?.apply { if (component == null) component = launch.component } ?: launch
        open(first)
        return settle()
    }

    private fun open(intent: Intent) {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val clear = intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0
        controllers.lastOrNull()?.let { if (!it.get().isFinishing) it.pause().stop() }
        controllers.removeAll { c -> (clear || c.get().isFinishing).also { if (it) c.destroy() } }
        controllers += Robolectric.buildActivity(cls, intent).setup()
    }

    /** Runs the main looper for [millis], following started activities and finished ones. */
    fun settle(millis: Long = 1500): AppDriver {
        val end = System.currentTimeMillis() + millis
        var last = System.currentTimeMillis()
        var drawn = 0L
        do {
            // The looper's clock follows real time, so delayed work (timers, debounces) comes due.
            val now = System.currentTimeMillis()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last))
            last = now
            val next = shadowOf(app).nextStartedActivity
            if (next != null && next.component != null) {
                open(next)
                continue
            }
            // An intent the system answers (a picker): kept for pick().
            if (next != null) picker = next
            // As a display does, a changed screen is drawn again (scroll animations advance while drawn).
            if (now - drawn >= 100 && roots().first().isDirty) draw().also { drawn = now }
            while (controllers.size > 1 && activity.isFinishing) {
                val top = controllers.removeAt(controllers.size - 1)
                val result = shadowOf(top.get()).run { resultCode to resultIntent }
                top.pause().stop().destroy()
                val back = controllers.last()
                // An activity started for a result hands it back, as Android does.
                runCatching { shadowOf(back.get()).receiveResult(top.intent, result.first, result.second) }
                back.restart().resume()
            }
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
        return this
    }

    private fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        ?: (activity as? FragmentActivity)?.supportFragmentManager?.fragments
            ?.firstNotNullOfOrNull { (it as? DialogFragment)?.dialog?.takeIf { d -> d.isShowing } }

    private fun roots(): List<View> = listOfNotNull(dialog()?.window?.decorView, activity.window.decorView)

    private fun name(v: View) = if (v.id > 0) runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() else null

    private fun views(root: View): Sequence<View> = sequence {
        yield(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) yieldAll(views(root.getChildAt(i)))
    }

    private fun shown(v: View): Boolean = v.isShown

    private fun composeNodes(): List<SemanticsNode> = roots().flatMap { views(it).toList() }
        .filterIsInstance<ComposeView>().filter { shown(it) }.flatMap { cv ->
            val owner = (0 until cv.childCount).map { cv.getChildAt(it) }.filterIsInstance<ViewRootForTest>().firstOrNull()
            owner?.semanticsOwner?.let { s -> all(s.unmergedRootSemanticsNode) } ?: emptyList()
        }

    private fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }

    private fun nodeText(n: SemanticsNode) = n.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text }

    /** Clicks the shown view whose id name or text is [target], or a Compose node with that text. */
    fun click(target: String): AppDriver {
        val view = find(target)
        val list = view?.parent as? AdapterView<*>
        if (view != null && !view.isEnabled) error("\"$target\" is disabled\n${screen()}")
        // A list item is clicked through its list, as a tap on it is.
        if (list != null) list.performItemClick(view, list.getPositionForView(view), list.getItemIdAtPosition(list.getPositionForView(view)))
        else if (view != null) view.performClick() else {
            val node = composeNodes().firstOrNull { nodeText(it) == target || nodeText(it)?.equals(target, true) == true }
                ?: error("nothing shown named \"$target\"\n${screen()}")
            var n: SemanticsNode? = node
            while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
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
        val end = System.currentTimeMillis() + millis
        while (find(target) == null && System.currentTimeMillis() < end) settle(100)
        return this
    }

    fun find(target: String): View? = roots().asSequence().flatMap { views(it) }.firstOrNull {
        shown(it) && (name(it) == target || (it is TextView && it.text?.toString()?.equals(target, true) == true))
    }

    fun type(target: String, text: String): AppDriver {
        val v = find(target) as? EditText ?: error("no text field \"$target\"\n${screen()}")
        v.setText(text)
        return settle(300)
    }

    /** Answers the system picker the app opened last with [file], as the user choosing it. */
    fun pick(file: File): AppDriver {
        val request = picker ?: error("no picker open\n${screen()}")
        picker = null
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        return settle()
    }

    /** Answers the app's last permission request, as the user allowing it. */
    fun allow(): AppDriver {
        val request = shadowOf(activity).lastRequestedPermission ?: error("no permission asked\n${screen()}")
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size))
        return settle()
    }

    fun back(): AppDriver {
        val d = dialog()
        if (d != null) d.onBackPressed() else activity.onBackPressed()
        return settle()
    }

    /** The shown screen: activity, dialog, and each shown view with its id and text. */
    fun screen(): String = buildString {
        append("== ").append(activity.javaClass.simpleName).append('\n')
        dialog()?.let { append("dialog shown\n") }
        for (root in roots()) for (v in views(root)) {
            if (!shown(v)) continue
            val text = (v as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() }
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

    private fun draw(): Bitmap {
        val root = roots().first()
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
