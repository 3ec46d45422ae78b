/*
 * Callback that navigates home first, then stops the player and clears the shown image by passing
 * null to the image-state setter.
 */
package com.obsavo.selfmade.android.screens

import com.obsavo.selfmade.android.utils.stopExoPlayer
import com.google.android.exoplayer2.ExoPlayer

class StopPlaybackAndNavigateHome(
    private val navigateToHome: () -> Unit,
    private val player: ExoPlayer,
    private val imageShowState: (String?) -> Unit,
) : () -> Unit {
    override fun invoke() {
        navigateToHome()
        player.stopExoPlayer()
        imageShowState(null)
    }
}
