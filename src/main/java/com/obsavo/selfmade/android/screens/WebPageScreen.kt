/*
 * Hosts portal pages in Android WebViews inside Compose and steers navigation by a login check
 * based on cookies. WebPageScreen keeps two long-lived WebViews, shop and articles, in
 * MutableState owned by the caller and toggles which one is visible. createWebView configures each
 * WebView and installs a client whose link hook hands clicked URLs to overrideUrlLoading. That
 * routing sends mail, phone, messenger and intent links to other apps, redirects to or away from
 * the login page according to userLoggedIn, and tags portal URLs through addFooterHeader. Login
 * state comes from the process-wide CookieManager, so it reflects whatever any WebView last
 * stored.
 */
package com.obsavo.selfmade.android.screens

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.net.toUri

import com.obsavo.selfmade.android.utils.eventsender.EventLogger
import com.obsavo.selfmade.android.utils.eventsender.Parameter
import com.obsavo.selfmade.android.utils.startActivityIfHandled

import java.net.URISyntaxException

/**
 * Counts as logged in when the login URL's cookies contain usr_remember or a non-blank userId is
 * passed; callers that pass no id depend on the cookie alone.
 */
fun userLoggedIn(userId : String? = null): Boolean {
    val cookieManager: CookieManager = CookieManager.getInstance()
    val cookies = cookieManager.getCookie("https://portal.example/login?hasFooter=false&hasHeader=false")
    return (cookies != null && cookies.contains("usr_remember")) || !(userId.isNullOrBlank())
}

// Only a present cookie without the remember flag and no user id leads to the login page
private fun renderUrl(cookieUserId: String?, urlToRender : String) : String {
    // The cookie here is read for the site root, while userLoggedIn reads it for the login URL; a
    // null cookie string means the page is rendered instead of the login page.
    val cookieManager: CookieManager = CookieManager.getInstance()
    val cookies = cookieManager.getCookie("https://portal.example")

    if (cookies == null || cookies.contains("usr_remember") || !(cookieUserId.isNullOrBlank())) {
        return urlToRender.addFooterHeader()
    } else {
        return "https://portal.example/login?hasFooter=false&hasHeader=false"
    }
}

fun String.addFooterHeader(loginCheck : Boolean = false, userId : String? = null) : String {
    if(loginCheck) {
        return renderUrl(userId, this)
    }

    var urlWithFooterHeader = this
    // Only the exact pair in this order counts as present, so a URL carrying just one of the flags
    // gets both appended.
    if(!this.contains("hasFooter=false&hasHeader=false")) {
        urlWithFooterHeader = if (this.contains("?"))
            "$this&hasFooter=false&hasHeader=false"
        else
            "$this?hasFooter=false&hasHeader=false"
    }
    return urlWithFooterHeader
}

@SuppressLint("ServiceCast")
fun isNetworkAvailable(context: Context): Boolean {
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // No active network or no capabilities for it yields false straight away.
    val activeNetwork = connectivityManager.activeNetwork ?: return false
    val networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false
    // A network reporting none of these four transports counts as unavailable.
    return when {
        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> true
        else -> false
    }
}

@SuppressLint("SetJavaScriptEnabled")
@Composable
fun WebPageScreen(
    urlToRender: String,
    showScaffoldItems: (Boolean) -> Unit,
    webViewShop: MutableState<WebView?>,
    webViewArticles: MutableState<WebView?>,
    inShop: Boolean,
    userIdSet: MutableState<Boolean>,
    eventLogger: EventLogger,
    userId: String?,
    isBonusContent : Boolean = false
) {

    // The factory creates any missing WebView and stores it in its state, so later compositions
    // reuse the same instances along with their history. The shop and articles views start at
    // fixed portal URLs, not urlToRender.
    AndroidView(factory = { context ->
        if (!isBonusContent) {
            if (webViewShop.value == null) {
                createWebView(
                    context,
                    webViewShop,
                    showScaffoldItems,
                    "https://portal.example",
                    userIdSet,
                    eventLogger,
                    userId
                )
            }

            if (webViewArticles.value == null) {
                createWebView(
                    context,
                    webViewArticles,
                    showScaffoldItems,
                    "https://portal.example/blog",
                    userIdSet,
                    eventLogger,
                    userId
                )
            }
        } else {
            // Bonus content always gets a new web view for the given url
            createWebView(
                context,
                webViewShop,
                showScaffoldItems,
                urlToRender,
                userIdSet,
                eventLogger,
                userId
            )
        }

        if (inShop) {
            // The view that is not selected is hidden rather than destroyed, keeping its page and
            // back stack alive.
            webViewArticles.value?.visibility = View.GONE
            // findView returns an existing view without loading urlToRender, so urlToRender only
            // takes effect when the view has to be created here.
            findView(
                context,
                webViewShop,
                showScaffoldItems,
                urlToRender,
                userIdSet,
                eventLogger,
                userId
            ).also { view ->
                view.visibility = View.VISIBLE
                view.requestFocus()
            }
        } else {
            webViewShop.value?.visibility = View.GONE
            findView(
                context,
                webViewArticles,
                showScaffoldItems,
                urlToRender,
                userIdSet,
                eventLogger,
                userId
            ).also { view ->
                view.visibility = View.VISIBLE
                view.requestFocus()
            }
        }
    })
}

private fun findView(
    context: Context,
    webviewState: MutableState<WebView?>,
    showScaffoldItems: (Boolean) -> Unit,
    urlToRender: String,
    userIdSet: MutableState<Boolean>,
    logger: EventLogger,
    userId: String?
): WebView {
    // Creation also stores the new view in webviewState, so a second call returns the same
    // instance.
    return webviewState.value ?: createWebView(
        context,
        webviewState,
        showScaffoldItems,
        urlToRender,
        userIdSet,
        logger,
        userId
    )
}

private fun createWebView(
    context: Context,
    webviewState: MutableState<WebView?>,
    showScaffoldItems: (Boolean) -> Unit,
    urlToRender: String,
    userIdSet: MutableState<Boolean>,
    logger: EventLogger,
    userId: String?
): WebView {
    WebView(context).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // DOM storage and JavaScript are enabled for the portal's scripts, and cookie acceptance
        // on the global CookieManager lets the usr_remember check see login cookies.
        settings.domStorageEnabled = true
        settings.javaScriptEnabled = true
        val cookieManager: CookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)

        // Handles only the back key on key-down and only when history exists. Returning false
        // leaves the key to the host, for example when a logged-in user would step back onto the
        // login page.
        this.setOnKeyListener { view, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                val webview = view as WebView
                if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {

                    val history = webview.copyBackForwardList()
                    val urlBack =
                        if (history.currentIndex > 0) history.getItemAtIndex(history.currentIndex - 1).url else ""

                    // userLoggedIn is called without the user id here, so only the cookie decides.
                    if (userLoggedIn() && urlBack != "https://portal.example/login?hasFooter=false&hasHeader=false") {
                        webview.goBack()
                        return@setOnKeyListener true
                    } else if (!userLoggedIn() && (webview.url != "https://portal.example/login?hasFooter=false&hasHeader=false")) {
                        webview.goBack()
                        return@setOnKeyListener true
                    }
                }
            }

            return@setOnKeyListener false
        }
        setBackgroundColor(Color.BLACK)

        webViewClient = object : WebViewClient() {

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                // The dialog appears only when no supported transport is connected; other load
                // errors pass straight to the default handling below.
                if (!isNetworkAvailable(context)) {
                    val builder = AlertDialog.Builder(context)
                    val dialog = builder.create()
                    dialog.setTitle("Error")
                    dialog.setMessage("Check your internet connection and try again.")
                    dialog.setButton(
                        AlertDialog.BUTTON_POSITIVE, "Try Again"
                    ) { _, _ -> this@apply.reload() }
                    dialog.show()
                }
                super.onReceivedError(view, request, error)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)

                // Refreshed on every page start, because the cookie can change as the user logs in
                // or out inside the page.
                userIdSet.value = userLoggedIn()

                val hideBottomNavbarUrls = listOf(
                    "https://portal.example/privacy",
                    "https://portal.example/terms",
                    "https://portal.example/terms-of-use",
                    "https://portal.example/privacy-policy",
                    "https://portal.example/login?hasFooter=false&hasHeader=false"
                ).map { it.addFooterHeader() }

                if (!(hideBottomNavbarUrls.contains(url))) {
                    showScaffoldItems(true)
                } else {
                    showScaffoldItems(false)
                }
            }

            override fun shouldOverrideUrlLoading(
                view: WebView,
                url: String
            ): Boolean {
                // Article opens are logged before routing, with an empty userId when none is
                // known.
                if (url.startsWith("https://portal.example/blog")) {
                    logger.logEvent(
                        "OpenedArticle",
                        listOf(Parameter.StringValue("articleUrl", url), Parameter.StringValue("userId", userId ?: ""))
                    )
                }
                return overrideUrlLoading(view, url, urlToRender)
            }
        }
        // loadUrl with loginCheck may load the login page instead of urlToRender when the cookie
        // lacks the remember flag.
        loadUrl(urlToRender.addFooterHeader(true, userId))

        webviewState.value = this
    }.also { return it }
}

/**
 * Branches are tried in order, so scheme links are handled before any login check. Every branch
 * except the bad-intent case returns true, so the WebView never follows a link by itself; each
 * allowed URL is loaded here explicitly.
 */
private fun overrideUrlLoading(view: WebView, url: String, urlToRender: String) : Boolean {
    when {
        // A mail, phone or messenger link opens nothing when no installed app takes it.
        url.startsWith("mailto:") -> {
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.data = url.toUri()
            view.context.startActivityIfHandled(intent)
        }

        url.startsWith("tel:") || url.startsWith("whatsapp:") -> {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = url.toUri()
            view.context.startActivityIfHandled(intent)
        }

        url.startsWith("intent://") -> {
            try {
                val context = view.context
                val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                if (intent != null) {
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    // Clearing component and selector makes resolution depend on action, data and
                    // category instead of an explicit target named in the page's URI.
                    intent.component = null
                    intent.selector = null
                    view.stopLoading()

                    val packageManager = context.packageManager
                    val info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
                    if (info != null) {
                        context.startActivity(intent)
                    } else {
                        // Without a fallback the link is not followed.
                        val fallbackUrl = intent.getStringExtra("browser_fallback_url")
                        fallbackUrl?.let { view.loadUrl(it) }
                    }
                }
            } catch (e: URISyntaxException) {
                e.printStackTrace()
                Log.wtf("intent", "Bad URI $url and ex: $e")
                // Returning false lets the WebView try the unparsable URL itself.
                return false
            }

        }
        // A logged-in user sent to the login page gets urlToRender, with the flags, instead.
        userLoggedIn()
                && url == "https://portal.example/login?hasFooter=false&hasHeader=false" -> {
            view.loadUrl(urlToRender.addFooterHeader())
        }
        // Legal pages are compared without the flags here. Example: a logged-out user on /shop
        // tapping /product is sent to the login page, while links followed from the login page
        // itself load as requested.
        !userLoggedIn()
                && !(listOf(
            "https://portal.example/privacy",
            "https://portal.example/terms",
            "https://portal.example/terms-of-use",
            "https://portal.example/privacy-policy"
        ).contains(url))
            -> {
            if (view.url != null && view.url!!.contains("https://portal.example/login?hasFooter=false&hasHeader=false")) {
                view.loadUrl(url)
            } else {
                view.loadUrl("https://portal.example/login?hasFooter=false&hasHeader=false")
            }
        }
        else -> {
            if (url.contains("https://portal")) {
                view.loadUrl(url.addFooterHeader())
            } else {
                view.loadUrl(url)
            }
        }
    }
    return true
}
