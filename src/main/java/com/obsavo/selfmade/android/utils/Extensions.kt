package com.obsavo.selfmade.android.utils

import com.google.android.exoplayer2.ExoPlayer

/**
 * Stops playback, then releases; the player must not be used after this call.
 */
fun ExoPlayer.stopExoPlayer() {
    stop()
    release()
}
