/*
 * Checks the first run: no Next button while the splash shows, three onboarding pages, the flag
 * saved and the editions reachable. A second launch must skip onboarding.
 */
package com.obsavo.selfmade.android

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppTest() {
    private val next get() = text(R.string.next)

    @Test
    fun firstStartShowsTheSplashThenOnboardingThenMainAndTheNextStartSkipsIt() {
        scenario = ActivityScenario.launch(MainActivity::class.java)
        settle(1500)
        assertEquals(0, shown(next))
        settle(1000)
        // The first two taps leave exactly one Next button; the third tap, below, ends onboarding.
        repeat(2) {
            compose.onNodeWithText(next).performClick()
            settle()
            assertEquals(1, shown(next))
        }
        compose.onNodeWithText(next).performClick()
        settle()
        assertTrue(prefs.isOnBoardingShown())
        startPages()
        compose.onNodeWithText(text(R.string.editions)).assertExists()
        scenario!!.close()

        launch()
        assertEquals(0, shown(next))
        startPages()
        compose.onNodeWithText(text(R.string.scan)).assertExists()
    }
}
