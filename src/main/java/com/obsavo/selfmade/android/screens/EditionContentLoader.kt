/*
 * Requests the edition list, then the banners and audios for one edition id, in that order, from
 * one lazily resolved view model.
 */
package com.obsavo.selfmade.android.screens

import com.obsavo.selfmade.android.screens.editions.viewmodel.EditionsViewModel
import kotlin.Lazy

suspend fun loadEditionContent(editionId: Int, editionsViewModel: Lazy<EditionsViewModel>) {
        editionsViewModel.value.getEditions()
        editionsViewModel.value.getBanners(editionId = editionId)
        editionsViewModel.value.getAudios(editionId = editionId)
    }
