/*
 * Reusable navigation-argument setup that declares the argument's type as an integer.
 */
package com.obsavo.selfmade.android.screens

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

typealias NavArgumentBuilderConfigurator = NavArgumentBuilder.() -> Unit

internal val IntTypeNavArgument: NavArgumentBuilderConfigurator = {
    type = NavType.IntType
}
