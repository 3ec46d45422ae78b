/*
 * A no-argument callback that navigates to the unlocked-edition route, passing the id as a query
 * parameter and clearing the back stack down to the Home tab.
 */
package com.obsavo.selfmade.android.screens

import androidx.navigation.NavHostController

import com.obsavo.selfmade.android.BottomNavigationItems
import com.obsavo.selfmade.android.Screen

internal class UnlockedEditionNavigation(
    private val navController: NavHostController,
    private val unlockedEditionId: Int?,
) : () -> Unit {
    override fun invoke() {
        navController.navigate(
            route = Screen.UnlockedEdition.route + "?unlockedEditionId=$unlockedEditionId"
        ) {
            // Destinations above Home are popped, and Home itself stays because inclusive is not
            // set.
            popUpTo(BottomNavigationItems.Home.route)
        }
    }
}
