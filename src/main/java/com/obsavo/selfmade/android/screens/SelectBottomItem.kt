/*
 * Handles a bottom-bar tap: it clears the URL to render, then navigates to the item's route,
 * popping back to the graph's start destination with single-top launch.
 */
package com.obsavo.selfmade.android.screens

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

import com.obsavo.selfmade.android.BottomNavigationItems

class SelectBottomItem(
    private val urlToRender: MutableState<String?>,
    private val navController: NavHostController,
) : (BottomNavigationItems) -> Unit {
    override fun invoke(selectedBottomItem: BottomNavigationItems) {
        urlToRender.value = null
        navController.navigate(selectedBottomItem.route) {
            navController.graph.startDestinationRoute?.let {
                popUpTo(it) {
                    // Popped entries keep their saved state unless the start destination is itself
                    // the Editions route.
                    saveState = it != BottomNavigationItems.Editions.route
                }
            }
            launchSingleTop = true
            // Reselecting Editions skips restoring saved state, so it opens fresh every time.
            restoreState = selectedBottomItem.route != BottomNavigationItems.Editions.route
        }
    }
}
