/*
 * Supplies a new mutable Compose state holding true on each call, for the initial play-when-ready
 * flag.
 */
package com.obsavo.selfmade.android.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object InitialPlayWhenReady : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> {
        return mutableStateOf(true)
    }
}
