/*
 * Holds the composable text slots for the scan dialog: the confirm and dismiss labels, the title
 * and the body, each a white Text from string resources.
 */
package com.obsavo.selfmade.android.screens.scan

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.obsavo.selfmade.android.R

internal object ScanDialogTexts {
    @JvmField
    val confirmButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.qr_dialog_confirm_button), color = Color.White)
    }

    @JvmField
    val dismissButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.qr_dialog_dismiss_button), color = Color.White)
    }

    @JvmField
    val title: @Composable () -> Unit = {
        Text(stringResource(R.string.qr_dialog_title), color = Color.White)
    }

    @JvmField
    val text: @Composable () -> Unit = {
        Text(stringResource(R.string.qr_dialog_text), color = Color.White)
    }
}
