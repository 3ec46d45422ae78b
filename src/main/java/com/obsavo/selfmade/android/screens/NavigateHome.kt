/*
 * Callback that wraps the controller so navigation home can be passed around as a lambda.
 */
package com.obsavo.selfmade.android.screens

import androidx.navigation.NavHostController

class NavigateHome(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigateToHome()
    }
}
