/*
 * Sets a navigation argument's type to Int, with no default value given.
 */
package com.obsavo.selfmade.android.screens

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

object BrandIdArgument : (NavArgumentBuilder) -> Unit {
    override fun invoke(builder: NavArgumentBuilder) {
        builder.apply {
            type = NavType.IntType
        }
    }
}
