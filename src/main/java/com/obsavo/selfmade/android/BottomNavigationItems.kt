/*
 * Lists the four bottom navigation tabs, each pairing a route string with an icon drawable and a
 * title string resource; because the class is sealed, a when over the tabs can be exhaustive.
 */
package com.obsavo.selfmade.android

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

sealed class BottomNavigationItems(val route: String, @DrawableRes val icon: Int, @StringRes val titleRes: Int) {
    object Home : BottomNavigationItems("home", R.drawable.ic_house_icon, R.string.home)

    object Editions : BottomNavigationItems("editions", R.drawable.ic_editions_icon, R.string.editions)

    object Scan : BottomNavigationItems("scan", R.drawable.ic_scan_icon, R.string.scan)

    object Articles : BottomNavigationItems("articles", R.drawable.ic_articles, R.string.articles)
}
