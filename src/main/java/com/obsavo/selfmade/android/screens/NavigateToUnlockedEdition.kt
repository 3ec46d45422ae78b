/*
 * Navigates to the unlocked edition screen, passing the edition id as a query parameter and
 * clearing the stack back to Home.
 */
package com.obsavo.selfmade.android.screens

import androidx.navigation.NavHostController
import com.obsavo.selfmade.android.Screen

class NavigateToUnlockedEdition(
    private val navController: NavHostController,
    private val editionId: Int?,
) : () -> Unit {
    override fun invoke() {
        // For example, editionId 7 gives "?unlockedEditionId=7"; a null id is written as the text
        // null.
        navController.navigate(
            Screen.UnlockedEdition.route + "?unlockedEditionId=$editionId",
            PopUpToHomeOptions,
        )
    }
}
