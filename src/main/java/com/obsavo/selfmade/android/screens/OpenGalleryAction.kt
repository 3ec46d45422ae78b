/*
 * Turns a NavHostController into a gallery click listener that goes to the galleries route and
 * passes the gallery id, the edition id and the main-gallery flag as query parameters.
 */
package com.obsavo.selfmade.android.screens

import androidx.navigation.NavHostController
import com.obsavo.selfmade.android.Screen
import com.obsavo.selfmade.android.screens.editions.unlocked.OnGalleryClickListener

/**
 * The values are Ints and a Boolean, so they go into the query string as they are.
 */
private fun NavHostController.openGallery(galleryId: Int, editionId: Int, isMainGallery: Boolean) {
    // With galleryId 2, editionId 7 and isMainGallery true, the route becomes route +
    // "?galleryId=2&editionId=7&isMainGallery=true".
    navigate(Screen.Galleries.route + "?galleryId=$galleryId" + "&editionId=$editionId" + "&isMainGallery=$isMainGallery")
}

internal fun OpenGalleryAction(navController: NavHostController) = OnGalleryClickListener { galleryId, editionId, isMainGallery ->
    navController.openGallery(galleryId = galleryId, editionId = editionId, isMainGallery = isMainGallery)
}
