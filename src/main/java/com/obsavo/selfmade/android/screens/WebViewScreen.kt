/*
 * Builds the portal screen: a WebViewClient that decides where each navigation goes and a back-key
 * handler that walks the WebView history, both handed with full-size layout params to
 * WebViewContent. The client sends a few policy pages through addFooterHeader, sends a logged-in
 * user who follows a /login link to home, and sends anyone not logged in to the bare login page. A
 * logout url also hides the scaffold items before the view is shown.
 */
package com.obsavo.selfmade.android.screens

import android.graphics.Bitmap
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

import com.obsavo.selfmade.android.utils.isAccessDenied

@Composable
fun WebViewScreen(
    url: String,
    hideScaffoldItems: () -> Unit,
    navigateToHome: () -> Unit,
    userId: String?
) {
    val context = LocalContext.current
    val customLayoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    )
    val customWebViewClient = object : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            url?.addFooterHeader()
        }

        // Always returns true, so the WebView never follows a link by itself; each branch either
        // loads a url explicitly or navigates away, and the first matching case wins.
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            when {
                url == "https://portal.example/BG/cookie-policy"
                        || url == "https://portal.example/terms-of-use"
                        || url == "https://portal.example/privacy-policy" -> {
                    view?.loadUrl(url!!.addFooterHeader())
                }
                userLoggedIn(userId) && url?.contains("/login") == true -> navigateToHome()
                // Any navigation while not logged in, whatever its url, lands on the bare login
                // page.
                !userLoggedIn(userId) -> {
                    view?.loadUrl("https://portal.example/login?hasFooter=false&hasHeader=false")
                }
                else -> {
                    url?.addFooterHeader()?.let { view?.loadUrl(it) }
                }
            }
            return true
        }
    }

    // Returning true consumes the key; returning false lets the event go on to the host's own
    // handling.
    val onKeyListener = fun(event: KeyEvent, view: View, keyCode: Int): Boolean {
        val webView = view as? WebView
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    if (webView?.canGoBack() == true) {
                        val webBackForwardList = webView.copyBackForwardList()
                        val prevHistoryUrl =
                            if (webBackForwardList.currentIndex > 0) {
                                // Step back past the access-denied page as well
                                if (webView.isAccessDenied()) {
                                    webView.goBackOrForward(-2)
                                    return true
                                }
                                // Example: history [login, home, page] at index 2 gives home as
                                // prevHistoryUrl; at index 0 it is empty.
                                webBackForwardList.getItemAtIndex(webBackForwardList.currentIndex - 1).url
                            } else ""
                        // A logged-in user is not sent back onto the login page, and a user who is
                        // not logged in is not moved off it; in those cases false is returned.
                        return when {
                            userLoggedIn() &&
                                    prevHistoryUrl != "https://portal.example/login?hasFooter=false&hasHeader=false" -> {
                                webView.goBack()
                                true
                            }
                            !userLoggedIn() &&
                                    webView.url != "https://portal.example/login?hasFooter=false&hasHeader=false" -> {
                                webView.goBack()
                                true
                            }
                            else -> {
                                false
                            }
                        }
                    }
                }
            }
        }
        return false
    }

    // Cookie acceptance is also set here on every recomposition, before the view exists.
    val cookieManager = CookieManager.getInstance()
    cookieManager.setAcceptCookie(true)

    if (url.contains("https://portal.example/users/logout")) {
        hideScaffoldItems()
    }

    WebViewContent(
        url = url,
        context = context,
        customLayoutParams = customLayoutParams,
        customWebViewClient = customWebViewClient,
        onKeyListener = onKeyListener
    )
}
