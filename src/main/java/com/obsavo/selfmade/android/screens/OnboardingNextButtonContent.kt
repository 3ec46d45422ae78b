/*
 * Supplies the content slot for the onboarding Next button: a centred label from the next string
 * resource at 18 sp, styled by the theme's button typography and set in the bundled bold font.
 */
package com.obsavo.selfmade.android.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.core.content.res.ResourcesCompat
import com.obsavo.selfmade.android.R

/**
 * With RowScope as its receiver, this lambda fits a Button's content parameter; the explicit
 * fontSize and fontFamily override the same values in buttonStyle.
 */
val onboardingNextButtonContent: @Composable RowScope.() -> Unit = {
    val nextText = stringResource(id = R.string.next)
    val buttonStyle = MaterialTheme.typography.button
    val context = LocalContext.current
    // Falls back to the style's font when the bundled font can't be loaded
    val fontFamily = ResourcesCompat.getFont(context, R.font.notosans_bold)?.let { font -> FontFamily(font) }
    Text(
        text = nextText,
        fontSize = 18.sp,
        fontFamily = fontFamily,
        textAlign = TextAlign.Center,
        style = buttonStyle,
    )
}
