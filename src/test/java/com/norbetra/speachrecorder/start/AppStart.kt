package com.norbetra.speachrecorder.start

import android.content.Intent
import android.net.Uri
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import java.io.File

/**
 * Starts the app under Robolectric the way Android does (the manifest's Application, then the
 * launcher activity), runs the steps given as arguments, and after each prints the shown screen
 * and writes a PNG of it to target/start/ (the app's log to target/start/log.txt). Steps:
 *   click:<id or text>   type:<id>=<text>   back   wait:<ms>   link:<url> (start from a VIEW link)
 *   allow (grant the permissions the app asks)   pick:<file> (answer the system picker with that file)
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
        val link = steps.firstOrNull { it.startsWith("link:") }?.removePrefix("link:")
        val driver = AppDriver()
        var n = 0
        fun show(what: String) {
            val png = driver.png(File(out, "screen-${n++}.png"))
            println("-- after $what\n${driver.screen()}-- picture: $png\n")
        }
        driver.start(link?.let { Intent(Intent.ACTION_VIEW, Uri.parse(it)) })
        show("start")
        for (step in steps.filterNot { it.startsWith("link:") }) {
            val arg = step.substringAfter(':', "")
            when (step.substringBefore(':')) {
                "click" -> driver.click(arg)
                "type" -> driver.type(arg.substringBefore('='), arg.substringAfter('='))
                "back" -> driver.back()
                "allow" -> driver.allow()
                "touch" -> driver.touch(arg.substringBefore('@'), *arg.substringAfter('@', "").split(';').filter { it.isNotBlank() }
                    .map { it.substringBefore(',').toFloat() to it.substringAfter(',').toFloat() }.toTypedArray())
                "pick" -> driver.pick(File(arg))
                "wait" -> driver.settle(arg.toLong())
                else -> error("unknown step $step")
            }
            show(step)
        }
    }
}
