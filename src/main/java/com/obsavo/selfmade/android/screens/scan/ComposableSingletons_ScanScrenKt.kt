package com.obsavo.selfmade.android.screens.scan

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.obsavo.selfmade.android.R

/**
 * Fixed content lambdas for the QR dialog: confirm and dismiss button labels, title and text, all
 * in white.
 */
internal object ComposableSingletons_ScanScrenKt {
    /**
     * Exposed as a plain static field, with no getter.
     */
    @JvmField
    val lambda1: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.qr_dialog_confirm_button), color = Color.White)
    }

    @JvmField
    val lambda2: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.qr_dialog_dismiss_button), color = Color.White)
    }

    @JvmField
    val lambda3: @Composable () -> Unit = {
        Text(stringResource(R.string.qr_dialog_title), color = Color.White)
    }

    @JvmField
    val lambda4: @Composable () -> Unit = {
        Text(stringResource(R.string.qr_dialog_text), color = Color.White)
    }
}
