/*
 * Reads the gallery id, edition id and main-gallery flag from the back-stack entry and starts
 * loading once. It then picks the flow that the flag names and shows the gallery whose id matches.
 */
package com.obsavo.selfmade.android.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.navigation.NavBackStackEntry
import com.obsavo.selfmade.android.ktorstate.KtorDataState
import com.obsavo.selfmade.android.screens.editions.unlocked.GalleriesScreen
import com.obsavo.selfmade.android.screens.editions.viewmodel.GalleriesViewModel
import com.obsavo.selfmade.android.utils.eventsender.EventLogger
import com.obsavo.selfmade.data.response.galleries.GalleriesResponse
import org.koin.androidx.compose.viewModel

/**
 * Loads the edition's galleries (or its main gallery) and shows the one the route names; nothing
 * is drawn until it has loaded.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
internal fun GalleriesDestination(entry: NavBackStackEntry, eventLogger: EventLogger, userId: String?) {
    val galleriesViewModel = viewModel<GalleriesViewModel>()
    // Bundle.getInt gives 0 for a missing key, and null arguments give null.
    val galleryId = entry.arguments?.getInt("galleryId")
    val editionId = entry.arguments?.getInt("editionId")
    val isMainGallery = entry.arguments?.getBoolean("isMainGallery") ?: false
    // The constant key runs the load once when this destination enters composition, not on each
    // recomposition.
    LaunchedEffect(true) {
        loadGalleriesEffect(isMainGallery, editionId, galleriesViewModel)
    }
    val state = if (isMainGallery) galleriesViewModel.value.mainGalleryState else galleriesViewModel.value.galleriesStateFlow
    // The main-gallery flow holds one response and the list flow holds a list. Loading, Error or
    // any other data give an empty list.
    val galleries = when (val loaded = (state.collectAsState().value as? KtorDataState.Success)?.data) {
        is GalleriesResponse -> listOf(loaded)
        is List<*> -> loaded.filterIsInstance<GalleriesResponse>()
        else -> emptyList()
    }
    // Nothing is drawn until a loaded gallery has the route's id.
    galleries.firstOrNull { it.id == galleryId }?.let {
        GalleriesScreen(it, eventLogger, userId, isMainGallery)
    }
}
