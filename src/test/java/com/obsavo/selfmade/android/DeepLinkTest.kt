package com.obsavo.selfmade.android

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class DeepLinkTest : AppTest() {
    /**
     * Closes the previous scenario first, so each link is handled by a fresh activity and its
     * WebViews alone.
     */
    private fun open(query: String) {
        scenario?.close()
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("selfmade://content?$query"), app, MainActivity::class.java))
    }

    /**
     * A saved onboarding flag and user id let the app start as a returning user.
     */
    @Before
    fun onboarded() {
        prefs.saveOnBoardingShown()
        prefs.saveUserId("42")
    }

    @Test
    fun eachLinkTypeOpensItsDestination() {
        open("type=brand&brandId=2&editionId=2")
        until("the brand") { shown("Обувки.") == 1 }
        // The brand link also carries editionId; back leads to that edition, whose text the test
        // expects twice.
        scenario!!.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        until("its edition") { shown("Лято") == 2 }

        open("type=gallery&galleryId=5&editionId=1")
        until("the gallery") { images().size == 2 }
        open("type=mainGallery&galleryId=11&editionId=2")
        until("the main gallery") { images().size == 1 }

        // The percent-encoded URL is decoded, and the two flags are appended with & because it
        // already has a query.
        open("type=article&articleUrl=https%3A%2F%2Fportal.example%2Fblog%2Fspring%3Fa%3D1")
        assertEquals(listOf("https://portal.example/blog/spring?a=1&hasFooter=false&hasHeader=false"),
            webViews().map { shadowOf(it).lastLoadedUrl })

        open("type=video&mediaUrl=%2Fuploads%2Fmain_clip.mp4&mediaText=Clip")
        assertEquals(1, shown("Clip"))
        open("type=media&mediaUrl=%2Fuploads%2Fnote.txt&mediaText=Note")
        assertEquals(1, shown("Note"))

        open("type=image&mediaUrl=%2Fuploads%2Fmain_1.png&mediaText=Backstage")
        assertEquals(1, shown("Backstage"))
        images().first().performClick()
        settle()
        assertEquals(0, shown("Backstage"))
        // Tapping the image leaves its screen, and the portal home loads with the same flags
        // appended after ?.
        assertEquals(listOf("https://portal.example?hasFooter=false&hasHeader=false"), webViews().map { shadowOf(it).lastLoadedUrl })
    }

    @Test
    fun anUnknownTypeOpensHome() {
        open("type=survey&id=3")
        // Home's WebView must report its page start before the home content is checked.
        startPages()
        assertEquals(listOf("https://portal.example?hasFooter=false&hasHeader=false"), webViews().map { shadowOf(it).lastLoadedUrl })
        assertEquals(1, shown(text(R.string.home)))
    }
}
