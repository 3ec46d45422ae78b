/*
 * Lets a Compose DisposableEffect remove the given observer from the given lifecycle when the
 * effect is disposed.
 */
package com.obsavo.selfmade.android.screens.editions.unlocked

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

class LifecycleObserverDisposable(
    private val lifecycle: Lifecycle,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        lifecycle.removeObserver(observer)
    }
}
