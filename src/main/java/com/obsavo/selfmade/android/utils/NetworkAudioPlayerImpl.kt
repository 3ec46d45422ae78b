package com.obsavo.selfmade.android.utils

import android.media.MediaPlayer
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import java.io.IOException
import timber.log.Timber

/**
 * One MediaPlayer is reused for every track; isPlaying is Compose state, so readers recompose on
 * change.
 */
class NetworkAudioPlayerImpl : NetworkAudioPlayer {

    private var _currentlyPlaying: Int? = null
    private var _title: String? = null
    private val mediaPlayer: MediaPlayer = MediaPlayer()
    private val _isPlaying = mutableStateOf(false)
    val isPlaying: State<Boolean> = _isPlaying

    override fun play(audioUrl: String?, title: String, id: Int) {
        // Calls made while already playing are ignored, so changing track needs stop() first.
        if (!_isPlaying.value) {
            try {
                // Only load a new source when another track or none is loaded; otherwise resume the
                // prepared one. reset() returns the player to idle, which setDataSource needs.
                if (getCurrentlyPlaying() != id) {
                    mediaPlayer.reset()
                    mediaPlayer.setDataSource(audioUrl ?: "")
                    // prepare() is synchronous and blocks the calling thread while the network
                    // source loads.
                    mediaPlayer.prepare()
                }
                mediaPlayer.start()
                _isPlaying.value = true
                _currentlyPlaying = id
                _title = title
            } catch (e: IOException) {
                // Only IOException is caught; on failure no source is loaded, so the id is
                // cleared, while the playing flag and title stay unchanged.
                Timber.e("Cannot play audio...")
                _currentlyPlaying = null
            }
        }
    }

    override fun replay() {
        // Once stop() has reset the player it holds no source, so there is nothing to replay.
        if (getCurrentlyPlaying() == null) return
        mediaPlayer.stop()
        _isPlaying.value = false

        // After stop() the player must be prepared again before start(); playback begins from the
        // start. If the source can't be loaded again, the track is stopped.
        try {
            mediaPlayer.prepare()
            mediaPlayer.start()
            _isPlaying.value = true
        } catch (e: IOException) {
            Timber.e("Cannot play audio...")
            stop()
        }
    }

    override fun pause() {
        if (_isPlaying.value) {
            _isPlaying.value = false
            mediaPlayer.pause()
        }
    }

    override fun stop() {
        // A paused track is stopped too, as it still holds its source.
        if (getCurrentlyPlaying() != null) {
            _isPlaying.value = false
            _currentlyPlaying = null
            // reset() returns the player to idle, so the next play sets a new data source; the
            // title is kept.
            mediaPlayer.reset()
        }
    }

    override fun resume() {
        if (_isPlaying.value.not()) {
            _isPlaying.value = true
            mediaPlayer.start()
        }
    }

    override fun getCurrentlyPlaying(): Int? = _currentlyPlaying

    override fun getSoundTitle(): String? = _title
}
