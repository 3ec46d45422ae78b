/*
 * Renders the unlocked-edition screen for the id carried by the back-stack entry. It starts a
 * one-time load through loadEditionContent. It then reads the editions, banner and audio state
 * flows of the EditionsViewModel and keeps only successful results. Nothing is drawn until the
 * loaded list contains the matching edition. The audio player and shared prefs are read from their
 * Lazy holders only when the screen is composed, and each click handler is a callback bound to the
 * same navController.
 */
package com.obsavo.selfmade.android.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.obsavo.selfmade.android.ktorstate.KtorDataState
import com.obsavo.selfmade.android.screens.editions.unlocked.UnlockedEditionsScreen
import com.obsavo.selfmade.android.screens.editions.viewmodel.EditionsViewModel
import com.obsavo.selfmade.android.utils.NetworkAudioPlayer
import com.obsavo.selfmade.android.utils.SharedPrefs
import com.obsavo.selfmade.android.utils.eventsender.EventLogger
import com.obsavo.selfmade.data.response.audio.AudioResponse
import com.obsavo.selfmade.data.response.banner.BannerResponse
import com.obsavo.selfmade.data.response.editions.EditionsResponse

import kotlin.Lazy

import org.koin.androidx.compose.inject
import org.koin.androidx.compose.viewModel

@Composable
internal fun UnlockedEditionContent(
    entry: NavBackStackEntry,
    navController: NavHostController,
    eventLogger: Lazy<EventLogger>,
    sharedPrefs: Lazy<SharedPrefs>,
) {
    val editionsViewModel by viewModel<EditionsViewModel>()
    // Bundle.getInt returns 0 when the key is absent, so this is null only when the entry has no
    // arguments, and a missing id becomes 0.
    val unlockedEditionId = entry.arguments?.getInt("unlockedEditionId")
    if (unlockedEditionId != null) {
        // Because the key is a constant, the load runs once while this composable stays in
        // composition, not again on recomposition.
        LaunchedEffect(true) {
            loadEditionContent(unlockedEditionId, lazyOf(editionsViewModel))
        }
        // Any state other than Success becomes null, so the edition list, banners and audios stay
        // empty until their request succeeds.
        val data =
            ((editionsViewModel.editionsStateFlow.collectAsState().value as? KtorDataState.Success)?.data as? List<EditionsResponse>)
        val bannerData = ((editionsViewModel.bannersState.collectAsState().value as? KtorDataState.Success)?.data as? BannerResponse)
        val audiosData = ((editionsViewModel.audiosState.collectAsState().value as? KtorDataState.Success)?.data as? List<AudioResponse>)
        val unlockedEditionData = data?.firstOrNull { it.id == unlockedEditionId }
        val networkAudioPlayer = inject<NetworkAudioPlayer>()

        // The screen is only shown once the unlocked edition is present in the loaded list
        if (unlockedEditionData != null) {
            UnlockedEditionsScreen(
                edition = unlockedEditionData,
                audioPlayer = networkAudioPlayer.value,
                eventLogger = eventLogger.value,
                userId = sharedPrefs.value.getUserId(),
                banners = bannerData,
                audios = audiosData,
                onBonusClicked = OpenWebContentCallback(
                    navController = navController,
                ),
                onDiscountClicked = OpenDiscountCallback(
                    navController = navController,
                ),
                onGalleryClicked = OpenGalleryAction(
                    navController = navController,
                ),
                navigateToEditions = NavigateEditionsCallback(
                    navController = navController,
                )
            )
        }
    }
}
