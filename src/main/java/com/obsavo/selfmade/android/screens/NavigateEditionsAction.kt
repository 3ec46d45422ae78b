package com.obsavo.selfmade.android.screens

import androidx.navigation.NavHostController
import com.obsavo.selfmade.android.BottomNavigationItems

/**
 * A callback to be invoked when the user wants to go back to Editions screen.
 */
typealias NavigateEditionsCallback = () -> Unit

private fun NavHostController.navigateEditions() {
    navigate(BottomNavigationItems.Editions.route) {
        // Entries above Home are popped and Home stays, so repeated calls leave Editions directly
        // above Home.
        popUpTo(BottomNavigationItems.Home.route)
    }
}

internal fun NavigateEditionsCallback(navController: NavHostController): NavigateEditionsCallback = {
    navController.navigateEditions()
}
