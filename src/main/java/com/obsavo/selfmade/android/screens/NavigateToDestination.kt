/*
 * Navigates the controller to the given route string with default navigation options.
 */
package com.obsavo.selfmade.android.screens

import androidx.navigation.NavHostController

fun navigateToDestination(navController: NavHostController, nextDestination: String) {
    navController.navigate(nextDestination)
}
