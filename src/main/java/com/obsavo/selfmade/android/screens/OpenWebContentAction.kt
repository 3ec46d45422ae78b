package com.obsavo.selfmade.android.screens

import androidx.navigation.NavHostController
import com.obsavo.selfmade.android.Screen

/**
 * A callback to be invoked when an url should be opened.
 */
typealias OpenWebContentCallback = (url: String) -> Unit

/**
 * The url is appended unchanged, so "a" gives route + "?url=a".
 */
private fun NavHostController.openWebContent(url: String): Unit =
    this.navigate(Screen.WebContent.route + "?url=$url")

internal fun OpenWebContentCallback(navController: NavHostController): OpenWebContentCallback =
    { url ->
        navController.openWebContent(url = url)
    }
