/*
 * Sets a navigation argument's type to Boolean, with false used when the route leaves it out.
 */
package com.obsavo.selfmade.android.screens

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

object BoolArgument : (NavArgumentBuilder) -> Unit {
    override fun invoke(builder: NavArgumentBuilder) {
        builder.apply {
            type = NavType.BoolType
            defaultValue = false
        }
    }
}
