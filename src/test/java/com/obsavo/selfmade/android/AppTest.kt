package com.obsavo.selfmade.android

import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.obsavo.selfmade.android.utils.SharedPrefs
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import selfmade.backend.Backend

/**
 * Starts the app as a user does (App, then MainActivity) against a fresh backend stand-in, and
 * plays the parts of the devices Robolectric lacks: the WebView's page start and the web
 * server's cookies.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    lateinit var backend: Backend
    var scenario: ActivityScenario<MainActivity>? = null
    val app: App get() = ApplicationProvider.getApplicationContext()
    val prefs: SharedPrefs get() = SharedPrefs(app)

    @Before
    fun startBackend() {
        backend = Backend().start()
        System.setProperty("selfmade.api.url", backend.url)
    }

    @After
    fun stopAll() {
        scenario?.close()
        stopKoin()
        backend.stop()
        ProcessCameraProvider.shutdown().get(10, TimeUnit.SECONDS)
        CookieManager.getInstance().removeAllCookies(null)
    }

    /** Starts MainActivity and waits out the splash. */
    fun launch(intent: Intent = Intent(app, MainActivity::class.java)) {
        scenario = ActivityScenario.launch(intent)
        settle(2500)
    }

    /** Lets the clock run on by millis, and the backend's answers (real IO) arrive. */
    fun settle(millis: Long = 0) {
        compose.mainClock.advanceTimeBy(millis)
        repeat(5) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis + 100))
            compose.waitForIdle()
            Thread.sleep(60)
        }
    }

    /** Settles until check holds: the backend answers in real time. */
    fun until(what: String, check: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!check()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            settle()
        }
    }

    fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().size

    fun text(id: Int): String = app.getString(id)

    /** A tap by the node's click action: images Glide can't load here have no size to touch. */
    fun SemanticsNodeInteraction.tap() = performSemanticsAction(SemanticsActions.OnClick).also { settle() }

    /** Taps the first node that shows text. */
    fun click(text: String) = compose.onAllNodesWithText(text).onFirst().tap()

    /** The clickable images: on an edition, banners, then gallery tiles (the main one twice). */
    fun images(): List<SemanticsNodeInteraction> {
        val bare = SemanticsMatcher("no text") {
            SemanticsProperties.Text !in it.config && SemanticsProperties.ContentDescription !in it.config
        }
        val nodes = compose.onAllNodes(hasClickAction() and bare)
        return (0 until nodes.fetchSemanticsNodes().size).map { nodes[it] }
    }

    /** The visible WebViews of the activity. */
    fun webViews(): List<WebView> {
        val found = mutableListOf<WebView>()
        fun walk(v: View) {
            if (v is WebView && v.isShown) found += v
            if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
        }
        scenario!!.onActivity { walk(it.window.decorView) }
        return found
    }

    /** Plays the WebView: its client hears that the page it was asked to load has started. */
    fun startPages() {
        webViews().forEach { view ->
            val shadow = shadowOf(view)
            shadow.webViewClient.onPageStarted(view, shadow.lastLoadedUrl, null as Bitmap?)
        }
        settle()
    }

    /** Plays the web server: sets the portal's cookies, as a login does. */
    fun logInOnPortal(session: String = "sess-42") {
        CookieManager.getInstance().setCookie("https://portal.example", "usr_remember=1")
        CookieManager.getInstance().setCookie("https://portal.example", "PHPSESSID=$session")
    }

    /** The analytics events written by the stand-in, as "name {key=value, ...}". */
    fun events(name: String): List<String> =
        ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }.filter { it.startsWith("$name ") }

    /** What the screen shows: the texts and descriptions of every window's semantics tree. */
    fun screenText(): List<String> {
        val out = mutableListOf<String>()
        fun walk(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
            node.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { out += "[$it]" }
            node.children.forEach(::walk)
        }
        compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes(false).forEach(::walk)
        return out
    }
}
