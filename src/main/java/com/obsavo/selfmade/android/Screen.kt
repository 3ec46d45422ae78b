/*
 * Names the app's screen destinations as singleton objects, each carrying its route string;
 * because the class is sealed, a when over screens can be exhaustive.
 */
package com.obsavo.selfmade.android

sealed class Screen(val route: String) {
    object Splash : Screen("splash")

    object Onboarding : Screen("onboarding")

    object Main : Screen("main")

    object WebContent : Screen("webContent")

    object UnlockedEdition : Screen("unlockedEdition")

    object Galleries : Screen("galleries")

    object Discount : Screen("discount")

    object Blog : Screen("blog")

    object Image : Screen("image")

    object Media : Screen("media")
}
