/*
 * Hosts an Android WebView inside Compose. The factory runs once when the view is created, and
 * there is no update block, so a later url does not reload the page. The view gets a black
 * background, the caller's client, layout params and key listener, JavaScript and DOM storage, and
 * accepted cookies, then loads url after addFooterHeader.
 */
package com.obsavo.selfmade.android.screens

import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.viewinterop.AndroidView

@Composable
fun WebViewContent(
    url: String,
    context: Context,
    customLayoutParams: ViewGroup.LayoutParams,
    customWebViewClient: WebViewClient,
    onKeyListener: (KeyEvent, View, Int) -> Boolean
) {
    AndroidView(
        factory = {
            WebView(context).apply {
                setBackgroundColor(Color.Black.toArgb())
                webViewClient = customWebViewClient
                layoutParams = customLayoutParams
                settings.domStorageEnabled = true
                settings.javaScriptEnabled = true
                CookieManager.getInstance().setAcceptCookie(true)
                // Reorders the platform's (view, keyCode, event) arguments into the caller's
                // (event, view, keyCode) order.
                setOnKeyListener { v, keyCode, event -> onKeyListener(event, v, keyCode) }
                loadUrl(url.addFooterHeader())
            }
        }
    )
}
