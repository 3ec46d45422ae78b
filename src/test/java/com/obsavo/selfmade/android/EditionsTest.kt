/*
 * Tests the editions flow end to end for a logged-in user. The cases cover the editions grid and
 * its locked-edition dialog, an unlocked edition's banners and galleries, audio playback through
 * the Koin NetworkAudioPlayer, and a discount's brand screen. Outgoing links are checked through
 * Robolectric's started-activity queue, and analytics through logged events. A last case checks
 * the helper functions the screens use directly. Each test starts on the editions grid, reached in
 * the setup method.
 */
package com.obsavo.selfmade.android

import android.Manifest
import android.content.Intent
import androidx.lifecycle.Lifecycle
import com.obsavo.selfmade.android.screens.editions.getFromCookies
import com.obsavo.selfmade.android.screens.editions.requestFormatted
import com.obsavo.selfmade.android.screens.editions.toDate
import com.obsavo.selfmade.android.utils.NetworkAudioPlayer
import com.obsavo.selfmade.android.utils.NetworkAudioPlayerImpl
import android.webkit.CookieManager
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior.EMULATE
import org.robolectric.shadows.util.DataSource

class EditionsTest : AppTest() {
    /**
     * Pops the next started intent from Robolectric's queue, so each call consumes it; null when
     * nothing was started.
     */
    private fun startedIntent(): Intent? = shadowOf(app).nextStartedActivity
    /**
     * Sends a back press through the dispatcher and settles so the previous screen is composed.
     */
    private fun back() = scenario!!.onActivity { it.onBackPressedDispatcher.onBackPressed() }.also { settle() }

    /**
     * Marks onboarding done and saves a user id, launches, and reports the home WebView's page
     * start. It then opens the editions tab and waits for edition 3's label to confirm the list
     * loaded.
     */
    @Before
    fun loggedIn() {
        prefs.saveOnBoardingShown()
        prefs.saveUserId("42")
        launch()
        startPages()
        click(text(R.string.editions))
        until("the editions") { shown(text(R.string.edition_number) + 3) == 1 }
    }

    private fun openEdition1() {
        click(text(R.string.edition_number) + 1)
        // Waits for the discount, audio and main-gallery texts together, since they may arrive
        // from separate requests.
        until("edition 1") { shown("-20%") == 1 && shown("Интервю") == 1 && shown("Основна галерия") == 1 }
    }

    @Test
    fun editionsGridShowsEachStatusAndTheLockedDialogBuysOrScans() {
        (1..3).forEach { assertEquals(1, shown(text(R.string.edition_number) + it)) }
        // edition 2 is locked; 3 is coming soon, though the user holds a code for it; 1 is unlocked
        assertEquals(1, shown(text(R.string.unlock_edition)))
        assertEquals(1, shown(text(R.string.coming)))
        assertEquals(1, shown("Понеделник, 15 януари 2024"))

        click(text(R.string.edition_number) + 2)
        // With activity checking on, an intent no installed activity resolves is not started. The
        // first buy tap therefore leaves the queue empty, while the second, with checking off,
        // records the link.
        shadowOf(app).checkActivities(true)
        click(text(R.string.buy_btn))
        assertNull("no app can view the link: nothing opens", startedIntent())
        shadowOf(app).checkActivities(false)
        click(text(R.string.buy_btn))
        assertEquals("https://portal.example/style/edition-2", startedIntent()!!.dataString)
        // With camera permission granted, OK closes the dialog and goes straight to the scan
        // screen.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        click(text(R.string.ok_btn))
        assertEquals(0, shown(text(R.string.editions_alert_text)))
        assertEquals(1, shown(text(R.string.scan_details)))
    }

    @Test
    fun unlockedEditionShowsItsContentOpensBannersAndGoesBackToEditions() {
        openEdition1()
        listOf("Брой 1: мода, дизайн и хора", "Основна галерия", "Корица", "Бекстейдж", "Интервю", "Подкаст", "-20%")
            .forEach { assertEquals(it, 1, shown(it)) }
        // Dropping to STARTED pauses the screen, which must log exactly one time-spent event
        // carrying the saved user id.
        scenario!!.moveToState(Lifecycle.State.STARTED)
        assertTrue(events("TimeUserSpendsInEditionPage").single().contains("userId=42"))
        scenario!!.moveToState(Lifecycle.State.RESUMED)

        shadowOf(app).checkActivities(true)
        // images()[0] is the first banner, whose link goes to an external app; images()[1] opens
        // its page inside a WebView.
        images()[0].tap()
        assertNull("no app can view the link: nothing opens", startedIntent())
        shadowOf(app).checkActivities(false)
        images()[0].tap()
        assertEquals("viber://pa?chatURI=selfmade", startedIntent()!!.dataString)
        images()[1].tap()
        assertEquals(listOf("https://portal.example/bonus?edition=1&hasFooter=false&hasHeader=false"),
            webViews().map { shadowOf(it).lastLoadedUrl })
        // The first back leaves the banner page for the edition, the second returns to the grid.
        back()
        assertEquals(1, shown("Зима"))
        back()
        assertEquals(0, shown("Зима"))
        assertEquals(1, shown(text(R.string.unlock_edition)))
    }

    @Test
    fun anAudioPlaysStopsAndIsReplaced() {
        listOf("interview", "podcast").forEach {
            // Registers each audio URL with a 60 000 ms duration and no preparation delay, so the
            // shadow player can prepare it.
            ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource("https://backend.example/uploads/$it.mp3"), ShadowMediaPlayer.MediaInfo(60_000, 0)
            )
        }
        var media: ShadowMediaPlayer? = null
        // as a device's player does, a call in a wrong state throws
        ShadowMediaPlayer.setCreateListener { _, shadow -> media = shadow.apply { invalidStateBehavior = EMULATE } }
        openEdition1()
        val player = GlobalContext.get().get<NetworkAudioPlayer>()
        click("Интервю")
        // 701 is the interview's id. The title then shows twice, in its tile and in the media bar,
        // and a second tap stops it.
        assertEquals(701, player.getCurrentlyPlaying())
        assertEquals(2, shown("Интервю"))
        assertTrue(events("StartedAudio").single().contains("audioName=Интервю"))
        click("Интервю")
        assertNull(player.getCurrentlyPlaying())
        click("Интервю")
        click("Подкаст")
        assertEquals(702, player.getCurrentlyPlaying())
        assertEquals("Подкаст", player.getSoundTitle())
        assertEquals(1, shown("Интервю"))
        // the media bar after the six edition images: replay, pause or resume, close
        val playing = (player as NetworkAudioPlayerImpl).isPlaying
        images()[6].tap()
        images()[7].tap()
        // Pause keeps the current track id, 702, while isPlaying turns false; close clears both.
        assertEquals(false to 702, playing.value to player.getCurrentlyPlaying())
        images()[7].tap()
        assertTrue(playing.value)
        images()[8].tap()
        assertEquals(false to null, playing.value to player.getCurrentlyPlaying())
        assertEquals(1, shown("Подкаст"))

        // a paused track gives way to another one tapped; stop ends a paused track, and replay
        // then has nothing to play
        click("Интервю")
        images()[7].tap()
        click("Подкаст")
        assertTrue(playing.value)
        // The last created player holds the podcast source, so tapping a new track replaced the
        // paused one.
        assertEquals(DataSource.toDataSource("https://backend.example/uploads/podcast.mp3"), media!!.dataSource)
        images()[7].tap()
        player.stop()
        player.replay()
        assertEquals(false to null, playing.value to player.getCurrentlyPlaying())
    }

    @Test
    fun galleryTilesOpenTheirGridAndItemsTheirPopup() {
        // Counts live ExoPlayer playback threads, so the end of the test can check that the popups
        // released their players.
        val playbackThreads = { Thread.getAllStackTraces().keys.count { it.name == "ExoPlayer:Playback" && it.isAlive } }
        val threadsBefore = playbackThreads()
        openEdition1()
        // images()[4] is the gallery tile, images()[2] the main-gallery tile; each grid's first
        // image opens a popup that logs OpenedMedia.
        images()[4].tap()
        until("the gallery") { images().size == 1 }
        assertEquals(1, images().size)
        images()[0].tap()
        assertTrue(events("OpenedMedia").first().startsWith("OpenedMedia {mediaId=521, mediaUrl=/uploads/cover_shoot_1.jpg"))
        back()
        until("edition 1 again") { shown("Основна галерия") == 1 }
        images()[2].tap()
        until("the main gallery") { images().size == 2 }
        assertEquals(2, images().size)
        images()[0].tap()
        assertTrue(events("OpenedMedia").any { it.startsWith("OpenedMedia {mediaId=611") })
        back()
        until("the popups' players released") { playbackThreads() <= threadsBefore }
    }

    @Test
    fun discountTileOpensTheBrandWhoseButtonOpensItsLink() {
        openEdition1()
        click("-20%")
        until("the brand") { shown("Дрехи от местни дизайнери.") == 1 }
        assertEquals(1, shown("Дрехи от местни дизайнери."))
        assertTrue(events("OpenedBrand").first().contains("userId=42"))
        shadowOf(app).checkActivities(true)
        click(text(R.string.see_more))
        assertNull("no app can view the link: nothing opens", startedIntent())
        shadowOf(app).checkActivities(false)
        click(text(R.string.see_more))
        // Each see-more tap logs the event, even the one whose link no activity could open, hence
        // two identical entries.
        assertEquals(List(2) { "GetDiscountForBrandAction {brandId=1, userId=42}" }, events("GetDiscountForBrandAction"))
        assertEquals("https://brand.example/shop", startedIntent()!!.dataString)
    }

    @Test
    fun rulesTheScreensRestOn() {
        // Lists are chunked by three by default; maps are chunked by the given size, here 2,
        // keeping key order.
        assertEquals(listOf(listOf(1, 2, 3), listOf(4, 5, 6), listOf(7)), (1..7).toList().requestFormatted())
        assertEquals(listOf(mapOf(1 to "a", 2 to "b"), mapOf(3 to "c")), mapOf(1 to "a", 2 to "b", 3 to "c").requestFormatted(2))
        // toDate parses the ISO timestamp; the calendar reads its fields in the default time zone.
        val date = Calendar.getInstance().apply { time = "2024-06-15T08:00:00.000Z".toDate() }
        assertEquals(listOf(2024, Calendar.JUNE, 15), listOf(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)))
        CookieManager.getInstance().setCookie("https://portal.example", "PHPSESSID=sess-42")
        // getFromCookies matches by name: "other" whose value is PHPSESSID is ignored, a value
        // containing = comes back whole, and an absent name gives null.
        CookieManager.getInstance().setCookie("https://portal.example", "other=PHPSESSID")
        CookieManager.getInstance().setCookie("https://portal.example", "token=YWJj==")
        assertEquals("sess-42", getFromCookies("PHPSESSID"))
        assertEquals("YWJj==", getFromCookies("token"))
        assertNull(getFromCookies("missing"))
    }
}
