/*
 * Calls the shared layer's repositories and request handler, resolved from Koin's global context,
 * against the backend's data. value() blocks on the first emission of a repository's Flow, so each
 * check reads exactly one answer. The tests cover edition sorting and filtering, unlock-code
 * lookup and marking, content for one edition, user ids by session, and how a 404 body becomes
 * Result.Error.
 */
package com.obsavo.selfmade.repository

import com.obsavo.selfmade.android.AppTest
import com.obsavo.selfmade.data.request.DiscountsRequest
import com.obsavo.selfmade.data.request.EditionsRequest
import com.obsavo.selfmade.data.request.GalleriesRequest
import com.obsavo.selfmade.data.request.unlock.CheckIfUsedRequest
import com.obsavo.selfmade.data.request.unlock.CheckUnlockedRequest
import com.obsavo.selfmade.data.request.unlock.MarkAsUsedRequest
import com.obsavo.selfmade.data.response.ApplicationStatus
import com.obsavo.selfmade.network.RequestHandler
import com.obsavo.selfmade.network.Result
import com.obsavo.selfmade.repository.unlock.IfUsedRepository
import com.obsavo.selfmade.repository.unlock.MainGalleriesRepository
import com.obsavo.selfmade.repository.unlock.MarkAsUsedRepository
import com.obsavo.selfmade.repository.unlock.UnlockedRepository
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext

/** The shared layer as initKoin binds it (App starts it), against the backend stand-in. */
class SharedLayerTest : AppTest() {
    /**
     * Resolves T from the container that App started; the lookup fails if no definition for T is
     * bound.
     */
    private inline fun <reified T : Any> get(): T = GlobalContext.get().get()
    /**
     * Blocks the test thread until the first value arrives; a flow that never emits would hang the
     * test.
     */
    private fun <T> Flow<T>.value(): T = runBlocking { first() }

    @Test
    fun editionsComeSortedByPublishDate() {
        val editions = get<EditionsRepository>().getEditions(EditionsRequest(null, null)).value()
        // The dates must come in ascending order, the far-future one last; a request with id 2
        // narrows the list to that edition.
        assertEquals(listOf("2024-01-15", "2024-06-15", "2099-01-01"), editions.map { it.publishDate })
        assertEquals(listOf(2), get<EditionsRepository>().getEditions(EditionsRequest(2, null)).value().map { it.id })
    }

    @Test
    fun unlockCodesByCodeAndByUserAndMarkingOneUsed() {
        val code = get<IfUsedRepository>().getIfUsed(CheckIfUsedRequest("SELFMADE-UNUSED")).value().single()
        assertEquals(false to 2, code.used to code.magazine_edition.id)
        // Before marking, user 42 has editions 1 and 3 unlocked.
        assertEquals(listOf(1, 3), get<UnlockedRepository>().getUnlocked(CheckUnlockedRequest("42")).value().map { it.magazine_edition.id })

        // The backend answers the PUT with the updated record. The lookup by code then reads used,
        // and edition 2 joins the user's list, first.
        val marked = get<MarkAsUsedRepository>().markAsUsed(MarkAsUsedRequest(true, "42"), code.id).value()
        assertEquals(Triple(true, "42", 2), Triple(marked.used, marked.userId, marked.magazine_edition.id))
        assertTrue(get<IfUsedRepository>().getIfUsed(CheckIfUsedRequest("SELFMADE-UNUSED")).value().single().used)
        assertEquals(listOf(2, 1, 3), get<UnlockedRepository>().getUnlocked(CheckUnlockedRequest("42")).value().map { it.magazine_edition.id })
    }

    @Test
    fun editionContentIsThatEditionsOnly() {
        val edition = GalleriesRequest(1)
        assertEquals(listOf(1), get<BannersRepository>().getBanners(edition).value().map { it.id })
        // Ids are checked in the order the answer gives them, 6 before 5.
        assertEquals(listOf(6, 5), get<GalleriesRepository>().getGalleries(edition).value().map { it.id })
        assertEquals(listOf(10), get<MainGalleriesRepository>().getMainGalleries(edition).value().map { it.id })
        assertEquals(listOf(1, 2), get<AudiosRepository>().getAudios(edition).value().map { it.id })
        assertEquals(listOf(2), get<DiscountsRepository>().getDiscounts(DiscountsRequest(2)).value().map { it.id })
    }

    @Test
    fun userIdOnlyForAKnownSession() {
        assertEquals(42, get<UserIdRepository>().getUserId("PHPSESSID", "sess-42").value().userId)
        // An unknown session gives a response whose userId is null, not an error.
        assertNull(get<UserIdRepository>().getUserId("PHPSESSID", "stranger").value().userId)
    }

    @Test
    fun requestHandlerReadsTheErrorBodyOfA4xx() = runBlocking {
        // The backend answers this path with a 404 and a JSON body whose status is NOT_FOUND and
        // whose message names the path. handle must turn that into Result.Error carrying both
        // fields.
        val result = get<RequestHandler>().handle { get<HttpClient>().get<String>("/nothing-here") }
        val error = (result as Result.Error).data
        assertEquals(ApplicationStatus.NOT_FOUND, error.status)
        assertTrue(error.message!!.contains("/nothing-here"))
    }
}
