/*
 * Loads a media item into the player, attaches the player to the view, and prepares it. It then
 * applies the current play-when-ready flag, so playback starts only if that state is true.
 */
package com.obsavo.selfmade.android.screens

import androidx.compose.runtime.MutableState

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ui.StyledPlayerView

fun setMediaItemAndPlay(
    player: ExoPlayer,
    mediaItem: MediaItem,
    playerView: StyledPlayerView,
    playWhenReady: MutableState<Boolean>,
) {
    player.setMediaItem(mediaItem)
    playerView.player = player
    player.prepare()
    player.playWhenReady = playWhenReady.value
}
