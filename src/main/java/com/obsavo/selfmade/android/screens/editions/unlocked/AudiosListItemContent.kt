/*
 * Adds one lazy-list row per audio, where each tap first logs a StartedAudio event and then stops,
 * switches or starts playback on the shared NetworkAudioPlayer. The choice is made at tap time
 * from two sources: the isPlaying state and the id the player reports as currently playing.
 */
package com.obsavo.selfmade.android.screens.editions.unlocked

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.State

import com.obsavo.selfmade.android.screens.editions.addHost
import com.obsavo.selfmade.android.utils.NetworkAudioPlayer
import com.obsavo.selfmade.android.utils.eventsender.EventLogger
import com.obsavo.selfmade.android.utils.eventsender.Parameter
import com.obsavo.selfmade.data.response.audio.AudioResponse

internal fun LazyListScope.audiosListItemContent(
    items: List<AudioResponse>,
    eventLogger: EventLogger,
    editionId: Int,
    editionName: String,
    userId: String?,
    isPlaying: State<Boolean>,
    audioPlayer: NetworkAudioPlayer,
) {
    // Every row's tap handler captures that row's item, so the logged values and the played audio
    // always belong to the tapped row.
    items(items) { item ->
        AudioBox(
            item.name,
            {
                // The event is logged on every tap, including taps that only stop playback; a null
                // userId is sent as an empty string.
                eventLogger.logEvent(
                    "StartedAudio",
                    listOf(
                        Parameter.LongValue("editionId", editionId.toLong()),
                        Parameter.StringValue("editionName", editionName),
                        Parameter.StringValue("audioName", item.name),
                        Parameter.StringValue("audioUrl", item.audio.url),
                        Parameter.StringValue("userId", userId.orEmpty())
                    )
                )
                // Tapping the audio that is already playing stops it; any other audio replaces it
                if (isPlaying.value) {
                    // Audios are matched by id, not by URL or name.
                    if (audioPlayer.getCurrentlyPlaying() == item.audio.id) {
                        audioPlayer.stop()
                    } else {
                        audioPlayer.stop()
                        // Playback uses the URL with addHost applied, while the logged audioUrl is
                        // the stored value without it.
                        audioPlayer.play(item.audio.url.addHost(), item.name, item.audio.id)
                    }
                } else {
                    audioPlayer.play(item.audio.url.addHost(), item.name, item.audio.id)
                }
            }
        )
    }
}
