/*
 * Builds the activity's Compose navigation root. Dependencies come from Koin, and the start choice
 * between Main and Onboarding is read from SharedPrefs. The NavHost's graph is built by
 * mainActivityNavGraph from that choice, the prefs and a remembered user-id-missing flag.
 */
package com.obsavo.selfmade.android

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.obsavo.selfmade.android.screens.editions.viewmodel.UserIdViewModel
import com.obsavo.selfmade.android.utils.SharedPrefs
import org.koin.android.ext.android.inject
import org.koin.androidx.compose.viewModel

@Composable
internal operator fun MainActivity.invoke() {
    val userIdViewModel: UserIdViewModel by viewModel()
    val sharedPrefs: SharedPrefs by inject()

    // Reassigned on each composition so the activity's property always holds the controller this
    // NavHost uses.
    navController = rememberNavController()

    // Evaluated on every composition; only the first value seeds the remembered state.
    val isUserIdMissing = sharedPrefs.getUserId().isNullOrBlank()
    val userIdState = remember {
        mutableStateOf(
            isUserIdMissing
        )
    }
    // Recomputed on every recomposition: once onboarding is marked shown, the next pass yields
    // Screen.Main.route.
    val startDestination =
        if (sharedPrefs.isOnBoardingShown()) Screen.Main.route else Screen.Onboarding.route
    // The host always opens at Splash; startDestination only reaches the graph builder.
    NavHost(
        navController = navController,
        startDestination = Screen.Splash.route,
        builder = mainActivityNavGraph(
            startDestination, sharedPrefs, userIdState
        )
    )
}
