package com.obsavo.selfmade.android.screens

import androidx.navigation.NavHostController
import com.obsavo.selfmade.android.Screen

/**
 * A callback to be invoked when an add from a specific brand needs to be opened.
 */
typealias OpenDiscountCallback = (brandId: Int, editionId: Int) -> Unit

/**
 * With brandId 3 and editionId 7 the route becomes route + "?brandId=3&editionId=7".
 */
private fun NavHostController.openDiscount(brandId: Int, editionId: Int): Unit =
    this.navigate(Screen.Discount.route + "?brandId=$brandId" + "&editionId=$editionId")

internal fun OpenDiscountCallback(navController: NavHostController): OpenDiscountCallback =
    { brandId, editionId ->
        navController.openDiscount(brandId = brandId, editionId = editionId)
    }
