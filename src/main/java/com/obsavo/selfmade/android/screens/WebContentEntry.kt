/*
 * Builds the composable destination that shows the URL from the back-stack entry's url argument in
 * WebViewScreen, using the same scaffold-visibility state and stored user id as the main web
 * entry.
 */
package com.obsavo.selfmade.android.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obsavo.selfmade.android.utils.SharedPrefs
import kotlin.Lazy

/**
 * Nothing is rendered when the url argument is absent, because arguments may be null and getString
 * returns null for a missing key; no fallback navigation follows.
 */
internal fun webContentEntry(
    showScaffoldItemsState: MutableState<Boolean>,
    navController: NavHostController,
    sharedPrefs: Lazy<SharedPrefs>,
): @Composable (NavBackStackEntry) -> Unit = { backStackEntry ->
            val url = backStackEntry.arguments?.getString("url")

            if (url != null) {
                // remember is keyed on the state, so the same hideScaffoldItems instance is reused
                // across recompositions.
                WebViewScreen(
                    url = url,
                    hideScaffoldItems = remember(showScaffoldItemsState) { { showScaffoldItemsState.value = false } },
                    navigateToHome = { navController.navigateToHome() },
                    userId = sharedPrefs.value.getUserId(),
                )
            }
        }
