package com.norbetra.speachrecorder

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.norbetra.speachrecorder.view.ui.splashscreen.SplashScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LauncherTest {
    @Test
    fun manifestLauncherBuilds() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals(SpeachRecorderApplication::class.java, app.javaClass)
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        assertNotNull("no launcher in the manifest", intent)
        assertEquals(SplashScreenActivity::class.java.name, intent!!.component!!.className)
        val activity = Robolectric.buildActivity(SplashScreenActivity::class.java, intent).setup().get()
        assertNotNull(activity.window.decorView)
    }
}
