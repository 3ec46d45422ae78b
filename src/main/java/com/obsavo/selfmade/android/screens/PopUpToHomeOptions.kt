/*
 * Navigation options that pop the back stack down to the Home route, keeping Home itself.
 */
package com.obsavo.selfmade.android.screens

import androidx.navigation.NavOptionsBuilder
import com.obsavo.selfmade.android.BottomNavigationItems

object PopUpToHomeOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.popUpTo(BottomNavigationItems.Home.route)
    }
}
