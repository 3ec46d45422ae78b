/*
 * Checks which URL each WebView page loads for each login state. Logged out, home and the user
 * button load the login page and hide the app bars. Logged in, pages get addFooterHeader's
 * parameters, the session's user id is stored, the user menu opens portal pages, and logout clears
 * the cookies and the id. Loaded URLs are read from Robolectric's WebView shadows. The
 * WebViewClient is called directly to check link handling and the analytics events it logs. The
 * last test calls userLoggedIn and addFooterHeader without the UI.
 */
package com.obsavo.selfmade.android

import android.webkit.CookieManager
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.obsavo.selfmade.android.screens.addFooterHeader
import com.obsavo.selfmade.android.screens.userLoggedIn
import com.obsavo.selfmade.android.utils.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class WebPagesTest : AppTest() {
    private val loginPage = Constants.LOGIN_URL
    /**
     * Gives the lastLoadedUrl of each WebView on screen, in webViews() order.
     */
    private fun loadedUrls() = webViews().map { shadowOf(it).lastLoadedUrl }
    private fun tab(id: Int) = compose.onNodeWithText(text(id)).performClick().also { settle() }
    /**
     * The Scan label of the bottom bar is taken as the sign that the app bars are shown.
     */
    private fun barsShown() = screenText().contains(text(R.string.scan))

    /**
     * Each test starts past onboarding, so launch lands on the main screen.
     */
    @Before
    fun onboarded() = prefs.saveOnBoardingShown()

    @Test
    fun loggedOutHomeShowsTheLoginPageWithoutBars() {
        // A session cookie with no saved user id and no usr_remember cookie still counts as logged
        // out.
        CookieManager.getInstance().setCookie("https://portal.example", "PHPSESSID=anonymous")
        launch()
        startPages()
        assertEquals(listOf(loginPage), loadedUrls())
        assertFalse(barsShown())
        assertNull(prefs.getUserId())
    }

    @Test
    fun loggedInHomeShowsThePortalWithBarsAndStoresTheSessionsUserId() {
        logInOnPortal()
        launch()
        startPages()
        assertEquals(listOf(Constants.MAIN_PAGE_URL.addFooterHeader()), loadedUrls())
        assertTrue(barsShown())
        // The user id is polled with until rather than asserted right after launch.
        until("the user id") { prefs.getUserId() == "42" }
    }

    @Test
    fun userButtonLoadsTheLoginPageWhenLoggedOut() {
        launch()
        startPages()
        // Without a login, the user icon loads the login page and the bars stay hidden.
        compose.onNodeWithContentDescription("user icon").performClick()
        settle()
        assertEquals(listOf(loginPage), loadedUrls())
        startPages()
        assertFalse(barsShown())
    }

    @Test
    fun menuItemOpensItsPageAndLogoutClearsCookiesAndUserId() {
        logInOnPortal()
        launch()
        startPages()
        compose.onNodeWithContentDescription("user icon").performClick()
        settle()
        listOf(R.string.my_profile, R.string.orders, R.string.delivery_addresses, R.string.change_password,
            R.string.favourite_products).forEach { compose.onNodeWithText(text(it)).assertExists() }
        compose.onNodeWithText(text(R.string.orders)).performClick()
        settle()
        // The orders item loads its portal page with the footer and header parameters added.
        assertEquals(listOf("https://portal.example/secure/documents/order/list".addFooterHeader()), loadedUrls())

        tab(R.string.home)
        compose.onNodeWithContentDescription("user icon").performClick()
        settle()
        compose.onNodeWithText(text(R.string.logout)).performClick()
        settle()
        // Logout loads the logout page, then leaves neither a saved user id nor a cookie for the
        // portal.
        assertEquals(listOf("https://portal.example/users/logout".addFooterHeader()), loadedUrls())
        assertNull(prefs.getUserId())
        assertNull(CookieManager.getInstance().getCookie("https://portal.example"))
    }

    @Test
    fun followingABlogLinkLogsOpenedArticle() {
        logInOnPortal()
        prefs.saveUserId("42")
        launch()
        startPages()
        tab(R.string.articles)
        val view = webViews().single()
        assertEquals(Constants.ARTICLES_URL.addFooterHeader(), shadowOf(view).lastLoadedUrl)
        shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, "https://portal.example/blog/spring-looks")
        assertEquals(listOf("OpenedArticle {articleUrl=https://portal.example/blog/spring-looks, userId=42}"), events("OpenedArticle"))
        // a mail link, or an intent link without a fallback, that no installed app takes opens nothing
        shadowOf(app).checkActivities(true)
        shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, "mailto:editor@portal.example")
        shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;end")
        assertNull(shadowOf(app).nextStartedActivity)
        tab(R.string.home)
        assertEquals(listOf(Constants.MAIN_PAGE_URL.addFooterHeader()), loadedUrls())
    }

    @Test
    fun webContentFollowsItsLoginAndPolicyRules() {
        prefs.saveUserId("42")
        launch()
        startPages()
        compose.onNodeWithContentDescription("user icon").performClick()
        settle()
        compose.onNodeWithText(text(R.string.my_profile)).performClick()
        settle()
        val view = webViews().single()
        val client = shadowOf(view).webViewClient
        // Policy and portal links load in the same view with the parameters added. The login page,
        // followed while user id 42 is saved, leads back to the main page.
        client.shouldOverrideUrlLoading(view, Constants.PRIVACY_URL)
        assertEquals(Constants.PRIVACY_URL.addFooterHeader(), shadowOf(view).lastLoadedUrl)
        client.shouldOverrideUrlLoading(view, "https://portal.example/style/dress")
        assertEquals("https://portal.example/style/dress".addFooterHeader(), shadowOf(view).lastLoadedUrl)
        client.shouldOverrideUrlLoading(view, loginPage)
        settle()
        assertEquals(listOf(Constants.MAIN_PAGE_URL.addFooterHeader()), loadedUrls())
    }

    @Test
    fun loginStateAndPageParameters() {
        // With no cookie and no id the user is logged out; an id alone, or a usr_remember cookie
        // alone, counts as logged in.
        assertFalse(userLoggedIn())
        assertTrue(userLoggedIn("42"))
        CookieManager.getInstance().setCookie("https://portal.example", "usr_remember=1")
        assertTrue(userLoggedIn())
        // When the URL already has a query, the parameters are appended with &; the login page
        // comes back unchanged.
        assertEquals("https://portal.example/a?x=1&hasFooter=false&hasHeader=false", "https://portal.example/a?x=1".addFooterHeader())
        assertEquals(loginPage, loginPage.addFooterHeader())
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().setCookie("https://portal.example", "PHPSESSID=anonymous")
        // With loginCheck and only an anonymous session, a page maps to the login page. A given
        // user id keeps the page, as the articles case shows.
        assertEquals(loginPage, "https://portal.example/blog".addFooterHeader(loginCheck = true))
        assertEquals(Constants.ARTICLES_URL.addFooterHeader(), Constants.ARTICLES_URL.addFooterHeader(loginCheck = true, userId = "42"))
    }
}
