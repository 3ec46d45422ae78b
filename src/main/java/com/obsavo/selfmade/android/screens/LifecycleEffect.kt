/*
 * Disposable-effect body that ties an ExoPlayer to the lifecycle of the current owner. Invoking it
 * registers an observer on that lifecycle, and the returned result removes that same observer when
 * the effect is disposed. The companion helper maps events to player actions: ON_PAUSE pauses the
 * player, ON_RESUME sets play-when-ready, and ON_DESTROY stops the player; all other events are
 * ignored.
 */
package com.obsavo.selfmade.android.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.obsavo.selfmade.android.utils.stopExoPlayer
import com.google.android.exoplayer2.ExoPlayer

class LifecycleEffect(
    private val player: ExoPlayer,
    private val lifecycleOwnerState: State<LifecycleOwner>,
) : (DisposableEffectScope) -> DisposableEffectResult {

    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        // The owner is read once per invocation, so the observer stays on this lifecycle until
        // dispose, even if the state later points to another owner.
        val lifecycle = lifecycleOwnerState.value.lifecycle

        val observer = LifecycleEventObserver(
            fun (owner: LifecycleOwner, event: Lifecycle.Event) {
                handleLifecycleEvent(player, owner, event)
            },
        )

        lifecycle.addObserver(observer)

        return object : DisposableEffectResult {
            override fun dispose() {
                lifecycle.removeObserver(observer)
            }
        }
    }

    companion object {
        private fun handleLifecycleEvent(
            player: ExoPlayer,
            owner: LifecycleOwner,
            event: Lifecycle.Event,
        ) {
            when (event) {
                Lifecycle.Event.ON_PAUSE -> player.pause()
                Lifecycle.Event.ON_RESUME -> player.playWhenReady = true
                Lifecycle.Event.ON_DESTROY -> player.stopExoPlayer()
                else -> {
                }
            }
        }
    }
}
