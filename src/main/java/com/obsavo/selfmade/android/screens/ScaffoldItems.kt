/*
 * Builds the app's black Compose chrome: a bottom navigation bar with four fixed tabs, and a top
 * app bar with a centred logo and a user dropdown. Besides drawing, the top bar acts on a pending
 * URL held in the shared `urlToRender` state. While the shop or articles WebView is visible, it
 * passes that URL to `renderUrlFrom`, which loads it and then clears the state. The shop WebView
 * is checked first, so only one view loads a given request.
 */
package com.obsavo.selfmade.android.screens

import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.BottomNavigation
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.res.ResourcesCompat
import androidx.navigation.NavHostController
import com.obsavo.selfmade.android.BottomNavigationItems
import com.obsavo.selfmade.android.R

@Composable
fun BottomNavigationBar(
    currentRoute: String?,
    onItemClick: (BottomNavigationItems) -> Unit,
) {
    // The order of this list is the left-to-right order of the tabs.
    val items = listOf(
        BottomNavigationItems.Home,
        BottomNavigationItems.Editions,
        BottomNavigationItems.Scan,
        BottomNavigationItems.Articles,
    )

    BottomNavigation(
        modifier = Modifier
            .background(Color.Black)
            .padding(horizontal = 0.dp, vertical = 5.dp),
        backgroundColor = Color.Black,
        contentColor = Color.White,
    ) {

        // A tab counts as selected only when its route equals `currentRoute`, so a null route
        // leaves no tab highlighted.
        items.forEach { item ->
            val unselectedColor = Color.White.copy(alpha = 0.4f)

            BottomNavigationItem(
                selected = currentRoute == item.route,
                onClick = {
                    if (item.route == BottomNavigationItems.Editions.route) {
                        onItemClick(item)
                    } else if (currentRoute != item.route) {
                        onItemClick(item)
                    }
                },
                icon = {
                    Icon(
                        painter = painterResource(item.icon),
                        contentDescription = null,
                        modifier = Modifier
                            .height(24.dp)
                            .width(24.dp),
                    )
                },
                label = {
                    val labelSize = LocalConfiguration.current.screenWidthDp.sp / 30
                    Text(
                        text = stringResource(item.titleRes),
                        fontSize = labelSize,
                        fontFamily = ResourcesCompat.getFont(
                            LocalContext.current,
                            if (currentRoute == item.route) R.font.notosans_bold else R.font.notosans_regular,
                        )?.let { FontFamily(it) },
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                },
                alwaysShowLabel = true,
                selectedContentColor = Color.White,
                unselectedContentColor = unselectedColor,
            )
        }
    }
}

@Composable
fun StaticTopBar(
    webViewShop: WebView?,
    webViewArticles: WebView?,
    urlToRender: MutableState<String?>,
    navController: NavHostController,
    userId: String?,
    deleteUserId: () -> Unit,
) {
    // Kept with `remember` and handed to `UserIconDropDown`, so the menu's open flag survives
    // recomposition of the bar.
    val expanded = remember { mutableStateOf(false) }

    TopAppBar(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.Black)
            .padding(horizontal = 8.dp, vertical = 3.dp),
        backgroundColor = Color.Black,
        contentColor = Color.White,
    ) {
        Box(
            modifier = Modifier.wrapContentSize(Alignment.TopEnd),
        ) {
            Row(
                modifier = Modifier.fillMaxSize(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_logo_selfmade),
                    contentDescription = "logo",
                )
            }

            UserIconDropDown(
                urlToRender,
                expanded,
                navController,
                userId,
            ) {
                // The dropdown's callback only forwards to the caller's `deleteUserId`.
                deleteUserId()
            }
        }
    }

    // This runs during composition, so each recomposition with a pending URL loads it into the
    // visible WebView. Because `renderUrlFrom` clears the state afterwards, later recompositions
    // load nothing.
    if (webViewShop != null && webViewShop.visibility == View.VISIBLE) {
        renderUrlFrom(webViewShop, urlToRender, deleteUserId)
    } else if (webViewArticles != null && webViewArticles.visibility == View.VISIBLE) {
        renderUrlFrom(webViewArticles, urlToRender, deleteUserId)
    }
}

/**
 * Turns the pending value into a full URL for `webView` and loads it. The branches are checked in
 * order, and the first match wins.
 */
private fun renderUrlFrom(
    webView: WebView,
    urlToRender: MutableState<String?>,
    deleteUserId: () -> Unit,
) {
    urlToRender.value?.let {
        // The logout URL clears every cookie and the stored user id. It then falls through and is
        // still loaded like any other value.
        if (it == "https://portal.example/users/logout") {
            CookieManager.getInstance().removeAllCookies(null)
            deleteUserId()
        }
        // Pages outside the site are replaced by the site base URL with the path appended
        val appendedBaseUrlIfNeeded = if (webView.url != null && !webView.url!!.contains(
                "https://portal",
            )
        ) {
            "https://portal.example".addFooterHeader() + "&" + it
        } else if (it.contains("https")) {
            // Reached only when the current page is on the portal or has no URL. A value
            // containing "https" is treated as absolute and gets `addFooterHeader` applied to it.
            it.addFooterHeader()
        } else if (webView.url?.contains("popup_location") == true) {
            // Replaces only the text after the last "&". For example, current
            // "…?popup_location=a&old" with value "new" becomes "…?popup_location=a&new".
            webView.url?.replaceAfterLast("&", it).toString()
        } else {
            // Otherwise the value is appended to the current URL as one more "&" segment.
            webView.url + "&" + it
        }

        webView.loadUrl(appendedBaseUrlIfNeeded)
    }
    // Cleared even when the value was already null, so each request is loaded at most once.
    urlToRender.value = null
}
