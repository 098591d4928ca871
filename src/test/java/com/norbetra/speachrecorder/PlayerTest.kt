package com.norbetra.speachrecorder

import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.github.barteksc.pdfviewer.PDFView
import com.google.android.exoplayer2.Player
import com.google.gson.Gson
import com.norbetra.localdatasource.stats.Statistic
import com.norbetra.network.data.Speach
import com.norbetra.speachrecorder.feature.chapter.ChaptersListActivity
import com.norbetra.speachrecorder.feature.loading.LoadingActivity
import com.norbetra.speachrecorder.feature.main.MainActivity
import com.norbetra.speachrecorder.feature.player.core.PlaySpeachActivity
import com.norbetra.speachrecorder.feature.player.error.PlayChapterInEditionFragment
import com.norbetra.speachrecorder.feature.player.htmlmedia.PlayerMediaTextFragment
import com.norbetra.speachrecorder.feature.player.pdfmedia.PlayPdfMediaFragment
import com.norbetra.speachrecorder.feature.player.playablemedia.PlayVideoMediaFragment
import com.norbetra.speachrecorder.feature.player.quiz.poll.PlayQuizPollFragment
import com.norbetra.speachrecorder.feature.player.quiz.quizExam.PlayQuizExamFragment
import com.norbetra.speachrecorder.feature.player.quiz.quizOpenQuestion.PlayQuizOpenQuestionFragment
import com.norbetra.speachrecorder.feature.player.quiz.quizSimple.PlayQuizSimpleFragment
import com.norbetra.speachrecorder.feature.player.quiz.quizSurvey.PlayQuizSurveyFragment
import com.norbetra.speachrecorder.feature.player.quiz.success.PlayQuizSuccessFragment
import com.norbetra.speachrecorder.feature.player.synchromedia.SynchroMediaFragment
import com.norbetra.speachrecorder.feature.player.unreadablemedia.PlayUnreadableMediaFragment
import com.orhanobut.hawk.Hawk
import io.realm.Realm
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowChoreographer
import unnamed.Database

/** Loading and playing speaches, from the app's start against the stand-in. */
class PlayerTest : AppTest() {
    private val player get() = driver.activity as PlaySpeachActivity
    private val video = PlayVideoMediaFragment::class.java
    private val synchro = SynchroMediaFragment::class.java
    private val unreadable = PlayUnreadableMediaFragment::class.java
    private val edition = PlayChapterInEditionFragment::class.java
    private val quizzes = listOf(PlayQuizSimpleFragment::class.java, PlayQuizExamFragment::class.java,
        PlayQuizOpenQuestionFragment::class.java, PlayQuizSurveyFragment::class.java, PlayQuizPollFragment::class.java)

    /** Frames come due with the looper's clock instead of pushing it on: a media's time follows real time. */
    @Before
    fun framesFollowTheClock() = ShadowChoreographer.setPaused(true)

    /** Logged in, a card of the home tab opens the speach: LoadingActivity, then the player. */
    private fun play(title: String = "Tour of media types"): PlaySpeachActivity {
        login().click(title)
        until { (driver.activity as? PlaySpeachActivity)?.currentFragment != null }
        return player
    }

    private fun openLink(path: String): PlaySpeachActivity {
        driver.start(Intent(Intent.ACTION_VIEW, Uri.parse(server.url() + path)))
        until { (driver.activity as? PlaySpeachActivity)?.currentFragment != null }
        return player
    }

    /** Settles until [done] holds, for at most [ms]. */
    private fun until(ms: Long = 8000, done: () -> Boolean) {
        driver.await(ms) { done().takeIf { it } }
        assertTrue(driver.screen() + stats(), done())
    }

    /** A finger's tap (down, up) on the shown view [id] at [x] of its width: its touch listeners see it too. */
    private fun tap(id: String, x: Float = 0.5f) {
        val v = driver.find(id)!!
        val t = SystemClock.uptimeMillis()
        for (a in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) v.dispatchTouchEvent(MotionEvent.obtain(t, t, a, x * v.width, v.height / 2f, 0))
        driver.settle(300)
    }

    private fun shows(text: String) = driver.screen().contains("\"$text\"")

    private fun stats() = Realm.getDefaultInstance().use { r ->
        r.copyFromRealm(r.where(Statistic::class.java).findAll()).associate { it.chapterReference to (it.time to it.status) }
    }

    // ---- 22: loading

    @Test
    fun cardLoadsTheSpeachAndEachChapterGetsTheFragmentOfItsType() {
        assertEquals(listOf(video, PlayPdfMediaFragment::class.java, PlayerMediaTextFragment::class.java, synchro, synchro, unreadable, edition)
            + quizzes + PlayQuizSuccessFragment::class.java, play().adapter.childFragments.map { it.javaClass })
    }

    @Test
    fun linkOpensTheSpeach() {
        login()
        assertEquals(0, openLink("/s/scimedia001/tour-of-media-types").binding.playerViewPager.currentItem)
        until { shows("Welcome video") }
    }

    /** A private speach, a link of another platform and an unbought paid speach each stop at their dialog. */
    @Test
    fun privateWrongPlatformAndUnpaidSpeachesShowTheirDialog() {
        login()
        driver.start(Intent(Intent.ACTION_VIEW, Uri.parse(server.url() + "/s/privnote003/private-notes"))).settle(1000)
        assertTrue(driver.activity is LoadingActivity && shows("Access restricted") && shows("This speach is private."))
        driver.click("Close").settle(1000)
        assertTrue(driver.activity is MainActivity)

        driver.start(Intent(Intent.ACTION_VIEW, Uri.parse("https://elsewhere.test/s/scimedia001"))).settle(1000)
        assertTrue(shows("Switch platform") && shows("This link belongs to another platform: elsewhere.test"))
        driver.click("OK")
        assertTrue(driver.activity is MainActivity)

        driver.click("Business English (premium)").settle(1000)
        assertTrue(driver.activity is LoadingActivity && shows("Access restricted") && shows("This link is not valid."))
        driver.click("Close")
        server.recordPurchase("learner@norbetra.test", "langpaid002")
        driver.click("Business English (premium)")
        until { (driver.activity as? PlaySpeachActivity)?.currentFragment != null && shows("Opening a meeting") }
    }

    /** Downloaded, the speach opens from the Downloads tab; its quizzes are fetched (getChapter), or shown unreadable offline. */
    @Test
    fun downloadedSpeachLoadsItsQuizzesOrShowsThemUnreadableOffline() {
        play().player.mediaPlayer.let { until { it.isPlaying } }
        tap("exo_pause")
        driver.click("optionButton").click("Download").settle(5000).back().click("downloadFragment").click("Tour of media types")
        until { (driver.activity as? PlaySpeachActivity)?.currentFragment != null }
        assertEquals(false, player.viewModel.isRemote)
        assertEquals(quizzes, player.adapter.childFragments.slice(7..11).map { it.javaClass })

        server.stop()
        driver.back().click("Tour of media types")
        until { (driver.activity as? PlaySpeachActivity)?.currentFragment != null }
        assertEquals(List(5) { edition }, player.adapter.childFragments.slice(7..11).map { it.javaClass })
        driver.click("menuListChapterButton").click("Warm-up quiz")
        until { shows("This quiz cannot be played offline.") }
    }

    // ---- 23: player shell

    /** The rest of the media-type table (the stand-in's speaches hold the others). */
    @Test
    fun everyOtherChapterTypeGetsItsFragment() {
        val media = "\"contentMedia\":{\"url\":\"${server.url()}/media/video.mp4\""
        fun sync(line: String) = "$media,\"synchro\":{\"timeLine\":\"$line\",\"url\":\"/media/document.pdf\"}}"
        val table = listOf("WEBCAM" to video, "SCREEN" to video, "SCREEN_WEBCAM" to video, "SCREEN_AUDIO" to video, "WEET" to video,
            "AUDIO" to unreadable, "EMBED" to unreadable, "LIVE_EVENT" to unreadable, "PDF_URL" to unreadable, "PPT" to unreadable,
            "VIDEO_PPT" to unreadable).map { (type, f) -> type to "$media}" to f } + listOf(
            "VIDEO" to "\"contentMedia\":{}" to unreadable, "WC_PPT" to sync("0:0") to synchro, "AUDIO_PPT" to sync("0:0") to synchro,
            "VIDEO_UPLOAD_PPT" to sync("") to edition, "PDF_UPLOAD" to "\"contentDocument\":{\"type\":\"SLIDE_DECK\"}" to unreadable)
        val chapters = table.withIndex().joinToString(",") { (n, t) -> "{\"id\":$n,\"title\":\"c$n\",\"typeContenu\":\"${t.first.first}\",${t.first.second}}" }
        val speach = Gson().fromJson("{\"speachID\":\"t\",\"version\":1,\"comments\":[],\"lessons\":[{\"chapters\":[$chapters]}]}", Speach::class.java)
        login()
        driver.start(Intent(app, PlaySpeachActivity::class.java).putExtra("speach", speach))
        until { player.adapter.childFragments.isNotEmpty() }
        assertEquals(table.map { it.second }, player.adapter.childFragments.map { it.javaClass })
    }

    @Test
    fun playerShellControlsSoundFullscreenOptionsAndNext() {
        val exo = play().player.mediaPlayer
        until { exo.isPlaying && shows("Welcome video") }
        tap("exo_pause")
        assertFalse(exo.isPlaying)
        tap("exo_play")
        assertTrue(exo.isPlaying)
        tap("exo_pause")

        // Volume: a touch on the bar at 40 %, then mute and unmute, kept in Hawk.
        val bar = driver.find("volume_seekbar") as SeekBar
        tap("volume_seekbar", (bar.paddingLeft + 0.4f * (bar.width - bar.paddingLeft - bar.paddingRight)) / bar.width)
        assertEquals(40, Hawk.get<Int>("SOUND_LEVEL"))
        assertEquals(0.4f, exo.volume, 0.01f)
        driver.click("soundButton")
        assertEquals(true, Hawk.get<Boolean>("SOUND_MUTED"))
        assertEquals(0f, exo.volume)
        driver.click("muteButton")
        assertEquals(false, Hawk.get<Boolean>("SOUND_MUTED"))
        assertEquals(0.4f, exo.volume, 0.01f)

        driver.click("screenModeButton")
        assertEquals(true, player.viewModel.isFullScreen.value)
        driver.click("playerCloseFullScreen")
        assertEquals(false, player.viewModel.isFullScreen.value)

        // Options: share the speach's link, then the subtitles' language.
        driver.click("optionButton")
        assertTrue(shows("Download") && shows("Share") && shows("Subtitles"))
        driver.click("Share")
        val shared = driver.outside.last().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(server.url() + "/s/scimedia001/tour-of-media-types", shared.getStringExtra(Intent.EXTRA_TEXT))
        driver.click("optionButton").click("Subtitles")
        assertTrue(shows("Off") && shows("fr") && shows("en"))
        driver.click("en")
        assertEquals("en", Hawk.get<String>("SUBTITLE_LANG"))

        driver.click("player_next_button")
        until { shows("Course slides") && player.binding.playerViewPager.currentItem == 1 }
    }

    // ---- 24 and 30: chapter list, chapter in edition

    @Test
    fun chapterListPicksTheChapterAndPreviousGoesBack() {
        play().player.mediaPlayer.let { until { it.isPlaying } }
        tap("exo_pause")
        driver.click("menuListChapterButton")
        assertTrue(driver.activity is ChaptersListActivity && shows("Podcast") && shows("Coming soon"))
        driver.click("Coming soon")
        until { player.binding.playerViewPager.currentItem == 6 && shows("This chapter is being edited and cannot be played yet.") }
        driver.click("menuListChapterButton").click("Synchronised audio")
        until { player.binding.playerViewPager.currentItem == 4 && shows("Synchronised audio") }
        driver.click("player_previous_button")
        until { player.binding.playerViewPager.currentItem == 3 && shows("Synchronised video") }
    }

    // ---- 25 to 29: the chapters

    @Test
    fun videoChapterPlaysItsMediaWithChosenSubtitlesAndTimedAnnotations() {
        val exo = play().player.mediaPlayer
        until { exo.playbackState == Player.STATE_READY }
        assertEquals(server.url() + "/media/video.mp4", exo.currentMediaItem!!.localConfiguration!!.uri.toString())
        assertEquals(4000, exo.duration)
        tap("exo_pause")
        driver.click("optionButton").click("Subtitles").click("fr")
        until { exo.playbackState == Player.STATE_READY }
        tap("exo_play")
        // The French .srt's first cue, then the annotations of their times: text (0.5–2.5 s), link (from 2.5 s).
        until { exo.currentCues.cues.any { "${it.text}" == "Bonjour et bienvenue." } && shows("Welcome!") }
        assertTrue(exo.currentTracks.groups.any { it.isSelected && it.mediaTrackGroup.getFormat(0).language == "fr" })
        assertFalse(driver.screen().contains("More about test patterns"))
        // The image annotations' pictures come from the platform (their paths are relative to it).
        val layer = player.findViewById<ViewGroup>(R.id.videoAnnotationLayer)
        until { (0 until layer.childCount).map { layer.getChildAt(it) }.filterIsInstance<ImageView>().let { it.size == 2 && it.all { v -> v.drawable != null } } }
        until { exo.currentPosition > 2800 && driver.screen().contains("More about test patterns") && !shows("Welcome!") }
        // Played to its end, the video hands on to the next chapter.
        until { player.currentFragment is PlayPdfMediaFragment }
    }

    /** A chapter's link: the player shows the first chapter, then jumps to the linked one, an [F]. */
    private inline fun <reified F> chapter(step: String): F = openLink("/playAt/scimedia001/$step").let { p ->
        until { p.currentFragment is F }
        p.currentFragment as F
    }

    @Test
    fun pdfChapterIsDownloadedAndShownABrokenCopyShowsTheError() {
        login()
        val view = chapter<PlayPdfMediaFragment>("st1002").requireView().findViewById<PDFView>(R.id.pdfView)
        until { view.pageCount == 3 && view.isShown }
        assertEquals(File("stubs/server/data/media/document.pdf").length(), File(app.cacheDir, "document.pdf").length())

        // The cached copy broken: the viewer's error reaches the fragment, which shows the unreadable message.
        File(app.cacheDir, "document.pdf").writeText("not a pdf")
        driver.back()
        val broken = chapter<PlayPdfMediaFragment>("st1002").requireView()
        until { broken.findViewById<View>(R.id.errorLayout).isShown && shows("This media cannot be played.") }
        assertFalse(broken.findViewById<View>(R.id.pdfView).isShown)
    }

    @Test
    fun htmlChapterShowsItsTextWithALinkThatOpensTheBrowser() {
        login()
        openLink("/playAt/scimedia001/st1003")
        until { shows("Reading") }
        val text = driver.find("webTextView") as TextView
        assertTrue(text.text.startsWith("Test patterns\n\nA test pattern helps check colours and timing."))
        // The HTML's link kept and taps reach it (no text is measured here, so the span is clicked as a tap on it does).
        assertTrue(text.movementMethod is LinkMovementMethod)
        text.urls.single().onClick(text)
        driver.settle(300)
        assertEquals("https://example.org/test-pattern", driver.outside.last().dataString)
    }

    /** The PDF of a synchronised chapter turns to the page its timeline ("0:1;1.5:2;3:3") gives for the player's time. */
    @Test
    fun synchroTurnsThePdfByTheTimeline() {
        login()
        val synchro = chapter<SynchroMediaFragment>("st1004")
        val pdf = synchro.pdfMediaFragment.requireView().findViewById<PDFView>(R.id.pdfView)
        until { player.player.mediaPlayer.playbackState == Player.STATE_READY && pdf.pageCount == 3 }
        // The timeline's page goes to the viewer as it is (the viewer counts from 0; 3 is past the last page).
        for ((ms, page) in listOf(1500L to 2, 0L to 1, 1510L to 1, 3000L to 2)) {
            player.player.seekTo(ms)
            driver.settle(100)
            assertEquals("at $ms ms", page, pdf.currentPage)
        }
        // The audio one: the player has the audio file.
        driver.click("player_next_button")
        until { player.currentFragment !== synchro && player.player.mediaPlayer.playbackState == Player.STATE_READY }
        assertEquals(server.url() + "/media/audio.m4a", player.player.mediaPlayer.currentMediaItem!!.localConfiguration!!.uri.toString())
        assertEquals(4000, player.player.mediaPlayer.duration)
    }

    /** An unreadable chapter (pure audio): "Watch in browser" opens the platform's JWT login, which lets the browser in. */
    @Test
    fun unreadableChapterOpensTheBrowserWithAJwtLogin() {
        login()
        openLink("/playAt/scimedia001/st1006")
        until { shows("Podcast") && shows("This media cannot be played.") }
        driver.click("Watch in browser")
        val url = driver.outside.last().let { assertEquals(Intent.ACTION_VIEW, it.action); it.dataString!! }
        assertTrue(url, url.startsWith(server.url() + "/loginJWT?token=") && url.endsWith("&urlRedirect=%2Fplay-mobile%2Fscimedia001%2F1006%3FexternalPlayer%3Dtrue"))
        val login = URL(url).openConnection() as HttpURLConnection
        login.instanceFollowRedirects = false
        val page = URL(server.url() + login.getHeaderField("Location")).openConnection()
        page.setRequestProperty("Cookie", login.getHeaderField("Set-Cookie").substringBefore(';'))
        assertTrue(page.getInputStream().reader().readText().contains("<h2>Podcast</h2>"))
    }

    @Test
    fun unreadableChapterOnAnOpenPlatformOpensThePlayPageForAnAnonymousUser() {
        server.setConfig("open")
        onboardingDone()
        driver.start().type("platformUrl", server.url()).click("connectButton").settle(2000)
        openLink("/playAt/scimedia001/st1006")
        until { shows("This media cannot be played.") }
        driver.click("Watch in browser")
        assertEquals(server.url() + "/play-mobile/scimedia001/1006?externalPlayer=true", driver.outside.last().dataString)
    }

    // ---- 20: statistics

    /** 5 s at a video's start (CHAPITRE_INIT_TIME), 9 s per 9 s shown (CHAPITRE_PLAY_INTERVAL), sent on leaving the player. */
    @Test
    fun viewingTimeIsCountedPerChapterAndSentWhenLeaving() {
        play()
        until { stats()[1001L] == (5 to Statistic.Status.READY) }
        // The 4 s video ends and the player goes on to the PDF, which counts 9 s after 9 s shown.
        until(16000) { shows("Course slides") && stats()[1002L]?.first == 9 }
        driver.back()
        until { stats().isEmpty() }
        assertEquals(5, server.statisticSeconds("learner@norbetra.test", 1001))
        assertEquals(9, server.statisticSeconds("learner@norbetra.test", 1002))
    }

    /** A send that fails keeps its row (ERROR); the next start puts it back (READY) and the main screen sends it. */
    @Test
    fun failedStatisticsAreKeptForTheNextStart() {
        // The platform reached by a name through a proxy, so the network can go away while the session stays.
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", server.port().toString())
        try {
            onboardingDone()
            driver.start().type("platformUrl", "http://speach.test").click("connectButton")
            driver.type("email", "learner@norbetra.test").type("password", "Learn3r-pass").click("authenticate").settle(2000)
            driver.click("Tour of media types")
            until { stats()[1001L]?.first == 5 }
            System.setProperty("http.proxyPort", "1")
            driver.back().settle(2000)
            assertEquals(5 to Statistic.Status.ERROR, stats()[1001L])
            assertEquals(0, server.statisticSeconds("learner@norbetra.test", 1001))

            System.setProperty("http.proxyPort", server.port().toString())
            Database.initPlatform(app.filesDir) // what the app's next start runs first (the Realm stand-in keeps nothing across starts)
            assertEquals(5 to Statistic.Status.READY, stats()[1001L])
            driver.start()
            until { stats().isEmpty() }
            assertEquals(5, server.statisticSeconds("learner@norbetra.test", 1001))
        } finally {
            System.clearProperty("http.proxyHost")
            System.clearProperty("http.proxyPort")
        }
    }
}
