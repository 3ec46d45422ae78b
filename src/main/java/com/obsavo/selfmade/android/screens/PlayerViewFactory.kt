/*
 * View factory that ignores the supplied Context and always returns the same prebuilt
 * StyledPlayerView instance.
 */
package com.obsavo.selfmade.android.screens

import android.content.Context

import com.google.android.exoplayer2.ui.StyledPlayerView

class PlayerViewFactory(
    private val playerView: StyledPlayerView,
) : (Context) -> StyledPlayerView {
    override fun invoke(context: Context): StyledPlayerView {
        return playerView
    }
}
