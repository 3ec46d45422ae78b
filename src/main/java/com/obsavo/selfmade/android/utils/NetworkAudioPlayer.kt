/*
 * Declares URL-based audio playback controls and reports the loaded track's id and title.
 */
package com.obsavo.selfmade.android.utils

interface NetworkAudioPlayer {
    fun play(audioUrl: String?, title: String, id: Int)
    fun replay()
    fun pause()
    fun stop()
    fun resume()
    fun getCurrentlyPlaying(): Int?
    fun getSoundTitle(): String?
}
