package com.obsavo.selfmade.android.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import com.google.android.exoplayer2.ExoPlayer

/**
 * Stops playback, then releases; the player must not be used after this call.
 */
fun ExoPlayer.stopExoPlayer() {
    stop()
    release()
}

/**
 * Starts the activity for the intent; nothing opens when no installed app takes it.
 */
fun Context.startActivityIfHandled(intent: Intent) {
    try {
        ContextCompat.startActivity(this, intent, null)
    } catch (e: ActivityNotFoundException) {
        e.printStackTrace()
    }
}
