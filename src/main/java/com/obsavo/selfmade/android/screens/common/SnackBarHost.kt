package com.obsavo.selfmade.android.screens.common

import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable

/**
 * Shows the messages given to snackbarHostState, one at a time.
 */
@Composable
fun SnackBarHost(snackbarHostState: SnackbarHostState) {
    SnackbarHost(hostState = snackbarHostState)
}
