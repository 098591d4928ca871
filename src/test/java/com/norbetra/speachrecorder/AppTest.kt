package com.norbetra.speachrecorder

import com.norbetra.speachrecorder.start.AppDriver
import org.junit.After
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import platformstub.PlatformServer
import java.nio.file.Paths

/**
 * Base of the tests that run the app from its start: each test gets a fresh app (Robolectric makes
 * a new Application per test) and, when it asks for one, its own platform stand-in.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app get() = RuntimeEnvironment.getApplication()
    val driver = AppDriver()
    private var started: PlatformServer? = null

    val server: PlatformServer
        get() = started ?: PlatformServer.start(0, Paths.get("stubs/server/data")).also { started = it }

    /** Marks onboarding as seen, as a second start of the app finds it. */
    fun onboardingDone() {
        app.getSharedPreferences("com.norbetra.speachmerecorder", 0).edit().putBoolean("firstrun", false).commit()
    }

    /** From the start: the platform URL typed in the URL chooser, then the login form. */
    fun login(email: String = "learner@norbetra.test", password: String = "Learn3r-pass"): AppDriver {
        onboardingDone()
        driver.start()
        driver.type("platformUrl", server.url()).click("connectButton").waitFor("email")
        return driver.type("email", email).type("password", password).click("authenticate").settle(2000)
    }

    @After
    fun stopApp() {
        // Closed first: a screen left open keeps its timers writing into the next test's stores.
        driver.close()
        started?.stop()
        // The Application starts Koin in onCreate; the next test's Application starts it again.
        GlobalContext.stopKoin()
    }
}
