/*
 * Starts loading galleries for an edition, choosing the main gallery or the full gallery list by a
 * flag.
 */
package com.obsavo.selfmade.android.screens

import com.obsavo.selfmade.android.screens.editions.viewmodel.GalleriesViewModel

suspend fun loadGalleriesEffect(
    isMainGallery: Boolean?,
    editionId: Int?,
    galleriesViewModel: Lazy<GalleriesViewModel>,
) {
    // A null flag counts as false, so it loads the full gallery list.
    if (isMainGallery == true) {
        galleriesViewModel.value.getMainGallery(editionId)
    } else {
        galleriesViewModel.value.getGalleries(editionId)
    }
}
