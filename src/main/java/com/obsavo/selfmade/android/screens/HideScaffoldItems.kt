/*
 * Callback that hides scaffold items by writing false into the shared Compose state it holds.
 */
package com.obsavo.selfmade.android.screens

import androidx.compose.runtime.MutableState

class HideScaffoldItems(
    private val showScaffoldItemsState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showScaffoldItemsState.value = false
    }
}
