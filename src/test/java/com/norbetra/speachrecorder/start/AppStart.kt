package com.norbetra.speachrecorder.start

import android.content.Intent
import android.net.Uri
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLog
import java.io.File

/**
 * Starts the app under Robolectric the way Android does (the manifest's Application, then the
 * launcher activity), runs the steps given as arguments, and after each prints the shown screen
 * and writes a PNG of it to target/start/ (the app's log to target/start/log.txt). Steps:
 *   click:<id or text>   type:<id>=<text>   back   wait:<ms>   link:<url> (a VIEW link: the start when first, else opened then)
 *   allow / deny (answer the permission request)
 *   web:<url-encoded form> (submits the shown WebView's form)   restart[:<url>] (a later start of the app, from a link if given)
 *   pick:<file> (answer the system picker with that file)
 *   touch:<id> (a tap)   touch:<id>@x,y;x,y;... (a drag through points given as fractions of the view's size)
 */
object AppStart {
    @JvmStatic
    fun main(args: Array<String>) {
        System.setProperty("app.start.steps", args.joinToString("\u0000"))
        val result = JUnitCore.runClasses(AppStartRun::class.java)
        result.failures.forEach { println(it.trace) }
        System.exit(if (result.wasSuccessful()) 0 else 1)
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartRun {
    @Test
    fun start() {
        val steps = System.getProperty("app.start.steps", "").split('\u0000').filter { it.isNotBlank() }
        val out = File(System.getProperty("app.start.out", "target/start"))
        out.deleteRecursively()
        out.mkdirs()
        ShadowLog.stream = java.io.PrintStream(File(out, "log.txt"))
        // Frames come due with the looper's clock instead of pushing it on: media and timers keep real time.
        ShadowChoreographer.setPaused(true)
        val link = steps.firstOrNull()?.takeIf { it.startsWith("link:") }?.removePrefix("link:")
        val driver = AppDriver()
        var n = 0
        var sent = 0
        fun show(what: String) {
            val png = driver.png(File(out, "screen-${n++}.png"))
            val outside = driver.outside.drop(sent).joinToString("") { "  sent to another app: ${it.action} ${it.dataString ?: it.extras}\n" }
            sent = driver.outside.size
            println("-- after $what\n${driver.screen()}$outside-- picture: $png\n")
        }
        driver.start(link?.let { Intent(Intent.ACTION_VIEW, Uri.parse(it)) })
        show("start")
        for (step in steps.drop(if (link != null) 1 else 0)) {
            val arg = step.substringAfter(':', "")
            when (step.substringBefore(':')) {
                "link" -> driver.start(Intent(Intent.ACTION_VIEW, Uri.parse(arg)))
                "click" -> driver.click(arg)
                "type" -> driver.type(arg.substringBefore('='), arg.substringAfter('='))
                "back" -> driver.back()
                "allow", "deny" -> driver.permissions(step == "allow")
                "touch" -> driver.touch(arg.substringBefore('@'), *arg.substringAfter('@', "").split(';').filter { it.isNotBlank() }
                    .map { it.substringBefore(',').toFloat() to it.substringAfter(',').toFloat() }.toTypedArray())
                "pick" -> driver.pick(File(arg))
                "wait" -> driver.settle(arg.toLong())
                "web" -> driver.webSubmit(arg)
                "restart" -> driver.restart(arg.takeIf { it.isNotEmpty() }?.let { Intent(Intent.ACTION_VIEW, Uri.parse(it)) })
                else -> error("unknown step $step")
            }
            show(step)
        }
    }
}
