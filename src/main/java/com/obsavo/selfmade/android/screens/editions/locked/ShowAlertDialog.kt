/*
 * Shows a black alert dialog near the bottom of the screen with two actions. The confirm action is
 * a transparent, outlined button that sends buyLink as a VIEW intent. The dismiss action is a
 * gradient button that calls openDialog(false) and then onScanClicked. Tapping outside the dialog
 * also calls openDialog(false), so the caller owns the visibility state and must stop composing
 * the dialog when it receives false. All text loads Noto Sans from resources and uses the default
 * family if loading returns null.
 */
package com.obsavo.selfmade.android.screens.editions.locked

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.core.content.res.ResourcesCompat
import com.obsavo.selfmade.android.R
import com.obsavo.selfmade.android.screens.editions.EditionsConstants
import com.obsavo.selfmade.android.screens.editions.GradientButton
import com.obsavo.selfmade.android.utils.startActivityIfHandled

@Composable
fun ShowAlertDialog(
    openDialog: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    onScanClicked: () -> Unit,
    buyLink: String,
) {
    val context = LocalContext.current
    // Takes the full available space and places the dialog 61dp above the bottom edge
    val modifierForAlertDialog =
        Modifier.layout(measure = { measurable, constraints ->
            val placeable = measurable.measure(constraints)

            layout(
                constraints.maxWidth,
                constraints.maxHeight
            ) {
                // For example, with maxHeight 2000px, a 600px dialog and a density of 2 (61dp =
                // 122px), y = 2000 - 600 - 122 = 1278. The last argument is the zIndex. If the
                // dialog is taller than maxHeight minus the offset, y becomes negative and the top
                // of the dialog is placed off-screen.
                placeable.place(0, constraints.maxHeight - placeable.height - 61.dp.roundToPx(), 10f)
            }
        })

    // Keying remember on openDialog rebuilds the lambda only when a new callback instance arrives,
    // so AlertDialog sees a stable parameter otherwise.
    val onDismissRequest = remember(openDialog) { { openDialog(false) } }

    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = {
            ConfirmButton(modifier, context, buyLink)
        },
        modifier = modifierForAlertDialog,
        dismissButton = {
            val onClick = remember(openDialog, onScanClicked) {
                {
                    // The dialog is closed before the scan callback runs, so any screen change the
                    // callback starts happens with the dialog already dismissed.
                    openDialog(false)
                    onScanClicked()
                }
            }

            DismissButton(modifier, onClick)
        },
        text = {
            val text = stringResource(R.string.editions_alert_text)
            val font = ResourcesCompat.getFont(context, R.font.notosans_regular)
            val fontFamily = font?.let { FontFamily(it) }

            Text(
                text = text,
                color = Color.White,
                fontSize = EditionsConstants.EDITIONS_BODY_SIZE_SMALL,
                fontFamily = fontFamily
            )
        },
        backgroundColor = Color.Black
    )
}

@Composable
fun ConfirmButton(modifier: Modifier, context: Context, buyLink: String) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The caller's modifier is shared with DismissButton, and the outline is added only here,
        // so the dismiss button does not get it.
        val modifierConfirm: Modifier = modifier
            .drawBehind {
                // A Stroke style outlines the button's full bounds at 0.5dp instead of filling
                // them, and cornerPathEffect rounds the corners with a 4dp radius.
                drawRect(
                    color = Color.White,
                    style = Stroke(
                        width = 0.5.dp.toPx(),
                        pathEffect = PathEffect.cornerPathEffect(4.dp.toPx())
                    )
                )
            }

        val colors = ButtonDefaults.buttonColors(backgroundColor = Color.Transparent)

        // Uri.parse does not validate buyLink; whether the intent can be launched is left to
        // startActivityIfHandled.
        Button(
            onClick = {
                val urlIntent = Intent(Intent.ACTION_VIEW, Uri.parse(buyLink))
                context.startActivityIfHandled(urlIntent)
            },
            modifier = modifierConfirm,
            colors = colors
        ) {
            val text = stringResource(R.string.buy_btn)
            // ResourcesCompat.getFont can return null, and a null fontFamily makes Text use the
            // theme's default font.
            val font = ResourcesCompat.getFont(context, R.font.notosans_bold)
            val fontFamily = font?.let { FontFamily(it) }

            Text(
                text = text,
                color = Color.White,
                fontSize = EditionsConstants.EDITIONS_BODY_SIZE_SMALL,
                fontFamily = fontFamily
            )
        }
    }
}

@Composable
fun DismissButton(modifier: Modifier, onClick: () -> Unit = {}) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        val text = stringResource(R.string.ok_btn)

        // The gradient runs left to right from pink to orange across the button's width.
        val brush =
            Brush.horizontalGradient(listOf(colorResource(R.color.pink), colorResource(R.color.orange)))

        GradientButton(text, brush, modifier, onClick)
    }
}
