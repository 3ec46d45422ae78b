/*
 * Describes the account drop-down menu entries. Each item pairs a page address with an icon and a
 * label resource, and the companion builds the six fixed entries and exposes them together as one
 * ordered list.
 */
package com.obsavo.selfmade.android.screens

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.obsavo.selfmade.android.R

/**
 * icon is the entry's drawable, urlValue the page opened for it, and textToShow its label.
 */
data class DropDownMenuItem(val urlValue: String, @DrawableRes val icon: Int, @StringRes val textToShow: Int) {

    /**
     * The entries are built once, when the companion initialises; each item is private, so callers
     * can reach them only through the list.
     */
    companion object {
        private val myProfileItem = DropDownMenuItem(
            urlValue = "https://portal.example?popup_location=users/profile",
            icon = R.drawable.ic_my_profile,
            textToShow = R.string.my_profile
        )
        private val ordersItem = DropDownMenuItem(
            urlValue = "https://portal.example/secure/documents/order/list",
            icon = R.drawable.ic_basket,
            textToShow = R.string.orders
        )
        private val deliveriesItem = DropDownMenuItem(
            urlValue = "https://portal.example?popup_location=users/delivery_addresses",
            icon = R.drawable.ic_delivery_addresses,
            textToShow = R.string.delivery_addresses
        )
        private val passwordItem = DropDownMenuItem(
            urlValue = "https://portal.example?popup_location=users/changePassword",
            icon = R.drawable.ic_change_password,
            textToShow = R.string.change_password
        )
        private val favouriteProductsItem = DropDownMenuItem(
            urlValue = "https://portal.example?popup_location=users/favourite_products",
            icon = R.drawable.ic_favourite_products,
            textToShow = R.string.favourite_products
        )
        private val logoutItem = DropDownMenuItem(
            urlValue = "https://portal.example/users/logout",
            icon = R.drawable.ic_logout,
            textToShow = R.string.logout
        )

        /**
         * This list is the only ordering the entries have, and an item defined above but left out
         * of it cannot be reached outside the companion.
         */
        val dropDownMenuItems = listOf(
            myProfileItem,
            ordersItem,
            deliveriesItem,
            passwordItem,
            favouriteProductsItem,
            logoutItem
        )
    }
}
