package com.norbetra.speachrecorder.start

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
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
import java.io.File
import java.time.Duration
import java.io.FileOutputStream

/**
 * Drives the app as a user does, from the manifest's launcher: it follows every activity the app
 * starts, clicks views and Compose nodes by id or text, types, and shows what is on screen.
 */
class AppDriver {
    private val app get() = RuntimeEnvironment.getApplication()
    private val controllers = mutableListOf<ActivityController<out Activity>>()

    val activity: Activity get() = controllers.last().get()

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

    private fun open(intent: Intent) {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val clear = intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0
        controllers.lastOrNull()?.let { if (!it.get().isFinishing) it.pause().stop() }
        controllers.removeAll { c -> (clear || c.get().isFinishing).also { if (it) c.destroy() } }
        controllers += Robolectric.buildActivity(cls, intent).setup()
    }

    /** Closes the screens still open, top first, as when the app's task goes: their view models are cleared. */
    fun close() {
        controllers.asReversed().forEachIndexed { i, c -> runCatching { c.get().finish(); if (i == 0) c.pause().stop(); c.destroy() } }
        controllers.clear()
    }

    /** Runs the main looper for [millis], following started activities and finished ones. */
    fun settle(millis: Long = 1500): AppDriver {
        val end = System.currentTimeMillis() + millis
        do {
            // The main looper's clock follows real time, so delayed posts (throttles, delays) run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // Drawn as the screen would be: scroll animations (a pager's page change) advance on draw.
            roots().filter { it.isDirty }.forEach { it.draw(Canvas(Bitmap.createBitmap(maxOf(it.width, 1), maxOf(it.height, 1), Bitmap.Config.ARGB_8888))) }
            val next = shadowOf(app).nextStartedActivity
            if (next != null && next.component != null) {
                open(next)
                continue
            }
            // An intent for another app (browser, share sheet): kept for the test to read.
            if (next != null) outside += next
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
        if (view != null) {
            // A tap on a text reaches the nearest view around it that handles clicks.
            var v: View = view
            while (!v.hasOnClickListeners() && v.parent is View) v = v.parent as View
            (if (v.hasOnClickListeners()) v else view).performClick()
        } else {
            val node = composeNodes().firstOrNull { nodeText(it) == target || nodeText(it)?.equals(target, true) == true }
                ?: error("nothing shown named \"$target\"\n${screen()}")
            var n: SemanticsNode? = node
            while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
            (n ?: error("\"$target\" is not clickable")).config[SemanticsActions.OnClick].action!!.invoke()
        }
        return settle()
    }

    fun find(target: String): View? = roots().asSequence().flatMap { views(it) }.firstOrNull {
        shown(it) && (name(it) == target || (it is TextView && it.text?.toString()?.equals(target, true) == true))
    }

    fun type(target: String, text: String): AppDriver {
        val v = find(target) as? EditText ?: error("no text field \"$target\"\n${screen()}")
        v.setText(text)
        return settle(300)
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

    /** Writes a PNG of the shown window (the dialog's when one is shown). */
    fun png(file: File): File {
        val root = roots().first()
        val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
