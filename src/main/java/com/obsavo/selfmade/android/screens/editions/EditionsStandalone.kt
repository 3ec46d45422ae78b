/*
 * Reads one value from the login page's cookies, maps a KtorDataState to a spinner or to success
 * content, parses and prefixes strings, splits lists and maps into fixed-size groups, and draws a
 * gradient button and a ring. The functions share no state and need no call order. The public
 * requestFormatted extensions hand off to private chunking helpers. Both centering composables
 * link all four sides of a ConstraintLayout reference to the parent.
 */
package com.obsavo.selfmade.android.screens.editions

import android.webkit.CookieManager
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.obsavo.selfmade.android.R
import com.obsavo.selfmade.android.ktorstate.KtorDataState
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// Reads a single value from the cookies stored for the login page
fun getFromCookies(key: String): String? =
    CookieManager.getInstance().getCookie("https://portal.example/login?hasFooter=false&hasHeader=false")?.let { cookies ->
        if (cookies.contains(key)) {
            // Builds a name-to-value map from the whole cookie string and then looks the key up.
            // toMap keeps the last pair for a repeated name. The contains test is a substring
            // check, so a key that matches only part of another name still reaches this lookup and
            // gives null here.
            cookies.split(EditionsConstants.COOKIE_SPLITTER[0]).map { currentCookie ->
                // Split at the first separator only, so a value may hold it too; a cookie with no
                // value part gives null.
                val splitCookie = currentCookie.split(EditionsConstants.COOKIE_SPLITTER[1], limit = 2)
                splitCookie[0] to splitCookie.getOrNull(1)
            }.toMap()[key]
        } else {
            // No part of the cookie text holds the key, so the split is skipped.
            null
        }
    }

@Composable
fun KtorDataStateManage(
    state: KtorDataState,
    onSuccess: @Composable () -> Unit
) {
    // Idle and Loading both show the spinner. Error draws nothing and logs only a non-null
    // message, so onSuccess content appears only in the Success state.
    when (state) {
        is KtorDataState.Idle -> KtorDataStateManageLoadingScreen()
        is KtorDataState.Loading -> KtorDataStateManageLoadingScreen()
        is KtorDataState.Success -> onSuccess.invoke()
        is KtorDataState.Error -> state.errorMsg?.let { Timber.tag("BE fetch").e(it) }
    }
}

@Composable
private fun KtorDataStateManageLoadingScreen() {
    ConstraintLayout(
        modifier = Modifier.fillMaxSize(),
    ) {
        val center = createRef()
        // Linking top, bottom, start and end to the parent centers the spinner in the full-size
        // layout.
        CircularProgressIndicator(
            modifier = Modifier.constrainAs(center)
            {
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            }
        )
    }
}

/**
 * A new formatter is built on each call with the default locale. SimpleDateFormat.parse throws
 * ParseException when the text does not match the format.
 */
fun String.toDate(): Date = SimpleDateFormat(EditionsConstants.TIME_FORMAT, Locale.getDefault()).parse(this)

/**
 * The receiver is appended as it is, with no separator added between host and receiver.
 */
fun String.addHost(): String = "https://backend.example${this}"

/**
 * Groups hold three items by default; splitImages gives the chunking rules.
 */
fun <T> List<T>.requestFormatted(splitter: Int = 3): List<List<T>> = this.splitImages(splitter)

fun <K, T> Map<K, T>.requestFormatted(splitter: Int = 3):
        List<Map<K, T>> = this.splitEntries(splitter)

// Chunks the items into lists of at most [splitter] elements
private fun <T> List<T>.splitImages(splitter: Int): List<List<T>> {
    val list = mutableListOf<List<T>>()
    val subList = mutableListOf<T>()
    this.forEach { item ->
        subList.add(item)
        // A chunk closes only on equality. With splitter 3, seven items give chunks of 3, 3 and 1.
        // A splitter of zero or less never matches after an add, so every item lands in one chunk.
        if (subList.size == splitter) {
            // toList copies the buffer before clear; without the copy, every stored chunk would be
            // the same buffer, which is emptied.
            list.add(subList.toList())
            subList.clear()
        }
    }
    // Adds the short last chunk. An empty receiver returns an empty list.
    if (subList.isNotEmpty()) {
        list.add(subList.toList())
    }
    return list
}

// Chunks the entries into maps of at most [splitter] entries
private fun <K, T> Map<K, T>.splitEntries(splitter: Int): List<Map<K, T>> {
    val list = mutableListOf<Map<K, T>>()
    val subList = mutableListOf<Map.Entry<K, T>>()
    this.entries.forEach { item ->
        subList.add(item)
        // Works like splitImages, following the map's entry order, so each chunk keeps the source
        // map's distinct keys.
        if (subList.size == splitter) {
            list.add(subList.associate { it.key to it.value })
            subList.clear()
        }
    }
    if (subList.isNotEmpty()) {
        list.add(subList.associate { it.key to it.value })
    }
    return list
}

@Composable
fun GradientButton(
    text: String, gradient: Brush, modifier: Modifier = Modifier, onClick: () -> Unit = {},
) {
    // The transparent background and zero content padding let the gradient Box fill the whole
    // button.
    Button(
        onClick = { onClick() },
        modifier = modifier,
        colors = ButtonDefaults.buttonColors(backgroundColor = Color.Transparent),
        contentPadding = PaddingValues(),
        content = {
            Box(
                modifier = Modifier
                    .background(gradient)
                    .then(modifier),
                contentAlignment = Alignment.Center,
                content = {
                    val context = LocalContext.current
                    val typeface = ResourcesCompat.getFont(context, R.font.notosans_bold)
                    Text(
                        text = text,
                        color = Color.White,
                        fontSize = EditionsConstants.EDITIONS_BODY_SIZE_SMALL,
                        fontFamily = typeface?.let {
                            // A null typeface leaves fontFamily null, so Text uses its default
                            // family.
                            FontFamily(it)
                        }
                    )
                }
            )
        }
    )
}

@Composable
fun DrawCircle(modifier: Modifier) {
    ConstraintLayout(modifier = modifier) {
        // A white outer disc with a smaller black disc on top leaves a white ring ELLIPSE_LINE
        // wide.
        val (ellipse, innerEllipse) = createRefs()
        Box(
            Modifier.size(EditionsConstants.ELLIPSE_RADIUS)
                .constrainAs(ellipse) {
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
                .clip(CircleShape)
                .background(Color.White))
        // The inner size is the outer size minus two line widths, and it is offset by one line
        // width from start and top to center it. With 40 and 2, a 36 disc sits 2 in from each
        // edge.
        Box(
            Modifier.size(EditionsConstants.ELLIPSE_RADIUS - EditionsConstants.ELLIPSE_LINE * 2)
                .constrainAs(innerEllipse) {
                    start.linkTo(ellipse.start, EditionsConstants.ELLIPSE_LINE)
                    top.linkTo(ellipse.top, EditionsConstants.ELLIPSE_LINE)
                }
                .clip(CircleShape)
                .background(Color.Black)
        )
    }
}
