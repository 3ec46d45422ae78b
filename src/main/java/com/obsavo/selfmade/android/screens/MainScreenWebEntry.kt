/*
 * Builds the composable destination for the main web screen, which reads the stored user id, picks
 * the portal or login URL, sets the scaffold-visibility state shared with the caller, and renders
 * WebViewScreen.
 */
package com.obsavo.selfmade.android.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obsavo.selfmade.android.screens.editions.viewmodel.UserIdViewModel
import com.obsavo.selfmade.android.utils.SharedPrefs
import kotlin.Lazy

internal fun mainScreenWebEntry(
    showScaffoldItemsState: MutableState<Boolean>,
    sharedPrefs: Lazy<SharedPrefs>,
    userIdViewModel: Lazy<UserIdViewModel>,
    navController: NavHostController,
): @Composable (NavBackStackEntry) -> Unit = {
            // No stored user id yet, so ask the view model for it
            if (sharedPrefs.value.getUserId().isNullOrBlank()) {
                userIdViewModel.value.getUserId()
            }
            val webViewUrl = if (userLoggedIn(sharedPrefs.value.getUserId())) {
                // This write happens during composition, so each recomposition sets the shared
                // flag again: a logged-in user sees the scaffold items.
                showScaffoldItemsState.value = true
                "https://portal.example"
            } else {
                // For a logged-out user the scaffold is hidden, and the login page is asked
                // through its query flags to drop its own header and footer.
                showScaffoldItemsState.value = false
                "https://portal.example/login?hasFooter=false&hasHeader=false"
            }
            WebViewScreen(
                url = webViewUrl,
                hideScaffoldItems = remember(showScaffoldItemsState) { { showScaffoldItemsState.value = false } },
                navigateToHome = { navController.navigateToHome() },
                userId = sharedPrefs.value.getUserId(),
            )
        }
