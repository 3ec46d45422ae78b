package com.obsavo.selfmade.android

import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import org.junit.Test

/**
 * The app's start for a person at a terminal (see README): App and MainActivity under Robolectric
 * with the backend stand-in; prints the screen after the splash and after each tap of -Dtaps
 * (texts, or [descriptions], comma-separated). -Dlogin=SESSION sets the portal's login cookies first.
 */
class Launcher : AppTest() {
    @Test
    fun run() {
        System.getProperty("login")?.let { logInOnPortal(it) }
        launch()
        show("start")
        System.getProperty("taps").orEmpty().split(',').filter { it.isNotBlank() }.forEach { tap ->
            val nodes = if (tap.startsWith("[")) compose.onAllNodesWithContentDescription(tap.trim('[', ']'))
            else compose.onAllNodesWithText(tap)
            nodes.onFirst().performClick()
            settle(2500)
            show("tap $tap")
        }
    }

    private fun show(step: String) {
        startPages()
        println("== $step (pages: ${webViews().joinToString { shadowUrl(it) }})\n" + screenText().joinToString("\n"))
    }

    private fun shadowUrl(view: android.webkit.WebView) = org.robolectric.Shadows.shadowOf(view).lastLoadedUrl
}
