/*
 * Makes a navigation argument parse as an integer value.
 */
package com.obsavo.selfmade.android.screens

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

internal val EditionIdNavArgument: NavArgumentBuilder.() -> Unit = {
    type = NavType.IntType
}
