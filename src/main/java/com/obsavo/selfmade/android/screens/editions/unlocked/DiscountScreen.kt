/*
 * Renders the discount UI for an unlocked edition: a grid of discount tiles and a detail screen
 * for one discount. ManageDiscounts asks DiscountsViewModel for the edition's discounts, collects
 * its state flow and, on success, splits the list into rows whose length depends on the screen
 * width. Each tile is drawn by RenderImage and passes the discount id and edition id to the
 * caller's onDiscountClicked. DiscountScreen shows one discount's cover, logo and description,
 * plus a button that logs an event and opens the discount link. Image URLs pass through addHost
 * before Glide loads them.
 */
package com.obsavo.selfmade.android.screens.editions.unlocked

import android.content.Intent
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.res.ResourcesCompat
import com.obsavo.selfmade.android.R
import com.obsavo.selfmade.android.ktorstate.KtorDataState
import com.obsavo.selfmade.android.screens.editions.EditionsConstants
import com.obsavo.selfmade.android.screens.editions.addHost
import com.obsavo.selfmade.android.screens.editions.GradientButton
import com.obsavo.selfmade.android.screens.editions.KtorDataStateManage
import com.obsavo.selfmade.android.screens.editions.requestFormatted
import com.obsavo.selfmade.android.screens.editions.viewmodel.DiscountsViewModel
import com.obsavo.selfmade.android.utils.eventsender.EventLogger
import com.obsavo.selfmade.android.utils.eventsender.Parameter
import com.obsavo.selfmade.android.utils.startActivityIfHandled
import com.obsavo.selfmade.data.response.discounts.DiscountsResponse
import com.obsavo.selfmade.data.response.editions.EditionsResponse
import com.skydoves.landscapist.glide.GlideImage
import java.net.MalformedURLException
import java.net.URL
import org.koin.androidx.compose.viewModel

/**
 * Shows a scrollable detail page for one discount. The button logs a "GetDiscountForBrandAction"
 * event and then tries to open discount.link.
 */
@Composable
fun DiscountScreen(
    discount: DiscountsResponse,
    eventLogger: EventLogger,
    userId: String?,
    onBack: (() -> Unit)? = null
) {
    // A back handler is registered only when onBack is given. Otherwise back presses are left to
    // whatever other handlers are active.
    if (onBack != null) {
        BackHandler(onBack = onBack)
    }

    val context = LocalContext.current
    // Remembered so the scroll position survives recomposition.
    val scrollState = rememberScrollState()
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(scrollState),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Padding comes after height, so it eats into the fixed 197dp. For example, 197 - 2 * 25
        // leaves 147dp of height for the cover.
        GlideImage(
            imageModel = discount.coverPhoto.url.addHost(),
            modifier = Modifier
                .widthIn(min = 95.dp, max = 320.dp)
                .height(197.dp)
                .padding(25.dp),
            contentScale = ContentScale.Fit,
            contentDescription = null,
        )
        GlideImage(
            imageModel = discount.logoImage.url.addHost(),
            modifier = Modifier
                .widthIn(min = 95.dp, max = 320.dp)
                .heightIn(min = 40.dp),
            contentScale = ContentScale.Fit,
            contentDescription = null
        )
        // If getFont returns null, the let yields null and Text uses the default font family.
        Text(
            text = discount.description,
            modifier = Modifier
                .padding(EditionsConstants.UNLOCKED_TOP_ROW_TEXT_PADDING),
            color = Color.White,
            fontSize = EditionsConstants.EDITIONS_BODY_SIZE,
            fontFamily = ResourcesCompat.getFont(context, R.font.notosans_regular)
                ?.let { FontFamily(it) },
            textAlign = TextAlign.Left
        )
        val gradient =
            Brush.horizontalGradient(
                colors = listOf(
                    colorResource(R.color.pink),
                    colorResource(id = R.color.orange)
                )
            )

        // A null linkTitle falls back to the see_more string. The button keeps its 206 by 50dp
        // size whatever the text length.
        GradientButton(
            text = discount.linkTitle ?: stringResource(id = R.string.see_more),
            gradient = gradient,
            modifier = Modifier
                .requiredWidth(206.dp)
                .requiredHeight(50.dp)
        ) {
            // The event is logged before the link is checked, so a click is logged even when
            // nothing opens. A null userId is sent as an empty string.
            eventLogger.logEvent(
                "GetDiscountForBrandAction",
                listOf(
                    Parameter.LongValue("brandId", discount.id.toLong()),
                    Parameter.StringValue("userId", userId ?: "")
                )
            )
            // A malformed link, or one that no installed app can view, opens nothing.
            try {
                // Throws on a malformed link before the browser is opened
                URL(discount.link)
                // The same link string that passed the URL check is parsed into the Uri for the
                // intent.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(discount.link))
                context.startActivityIfHandled(intent)
            } catch (e: MalformedURLException) {
                // Only MalformedURLException is caught here. Any other exception from the block
                // leaves the click handler.
                e.printStackTrace()
            }
        }
    }
}

/**
 * Loads and lays out the discount tiles for one edition. onDiscountClicked receives the discount
 * id first and the edition id second.
 */
@Composable
fun ManageDiscounts(
    edition: EditionsResponse,
    onDiscountClicked: (Int, Int) -> Unit
) {
    val discountsViewModel: DiscountsViewModel by viewModel()
    // Keyed on Unit, the fetch starts once each time this enters composition. It uses the edition
    // id it has at that moment.
    LaunchedEffect(key1 = Unit, block = { discountsViewModel.getDiscounts(edition.id) })
    // collectAsState recomposes this function each time the flow emits a new state.
    val state = discountsViewModel.discountsStateFlow.collectAsState().value
    KtorDataStateManage(state) {
        // The block treats state as Success and casts every element to DiscountsResponse. Any
        // other state or element type would throw a ClassCastException here.
        val response = ((state as KtorDataState.Success).data as List<*>).map { it as DiscountsResponse }

        // An empty list renders nothing, not even the heading.
        if (response.isNotEmpty()) {
            Text(
                text = stringResource(R.string.unlocked_string_discounts),
                modifier = Modifier.padding(vertical = 10.dp),
                color = Color.White,
                fontSize = EditionsConstants.UNLOCKED_TEXT_SIZE,
                fontFamily = ResourcesCompat.getFont(LocalContext.current, R.font.drybrush_regular)
                    ?.let { FontFamily(it) },
                maxLines = 1
            )

            // Assigned exactly once in one of the two branches below.
            val rowPadding: Dp
            // Rounded down to whole boxes, so a row fits. For example, a 360dp screen with 110dp
            // boxes gives 3.27, so 3 per row, and 100dp boxes give 3.6, so 3 as well.
            val boxesPerRow = (LocalConfiguration.current.screenWidthDp.dp / EditionsConstants.DISCOUNTS_BOX_SIZE).toInt()
            // When every discount fits in a single row, the row gets no side padding and starts at
            // the left edge. For example, 2 discounts with room for 3 boxes give 0dp.
            if (response.size > boxesPerRow) {
                // The leftover width is split evenly across both sides. With 3 boxes of 110dp on a
                // 360dp screen: (360 - 330) / 2 = 15dp each side. Whole boxes never overrun the
                // width, so the leftover is never negative.
                rowPadding = (LocalConfiguration.current.screenWidthDp.dp - EditionsConstants.DISCOUNTS_BOX_SIZE * boxesPerRow) / 2
            } else {
                rowPadding = 0.dp
            }

            // Each row returned by requestFormatted becomes its own LazyRow below.
            val rows = response.requestFormatted(boxesPerRow)
            for (row in rows) {
                // Rows are stacked inside the scrolling parent. Each row is padded by the same
                // rowPadding, with 1dp between tiles.
                LazyRow(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = rowPadding),
                    horizontalArrangement = Arrangement.spacedBy(1.dp)
                ) {
                    items(row.size) { index ->
                        RenderImage(row[index], onDiscountClicked, edition.id)
                    }
                }
            }
        }
    }
}


/**
 * Draws one tile: a square image, then the discount amount and description when present. A click
 * anywhere on the column calls listener(response.id, editionId).
 */
@Composable
private fun RenderImage(
    response: DiscountsResponse,
    listener: (Int, Int) -> Unit,
    editionId: Int
) {
    Column(
        modifier = Modifier
            .wrapContentSize()
            .clickable {
                listener(response.id, editionId)
            },
        horizontalAlignment = Alignment.Start
    ) {
        // The image is a square of DISCOUNTS_BOX_SIZE on each side, the same width that the row
        // padding calculation assumes per tile.
        GlideImage(
            imageModel = response.image.url.addHost(),
            modifier = Modifier
                .size(EditionsConstants.DISCOUNTS_BOX_SIZE),
            contentScale = ContentScale.FillWidth,
            contentDescription = null
        )

        // The amount line appears only when discountAmount is non-null. It is centred at the
        // tile's width in 10sp bold.
        response.discountAmount?.let {
            Text(
                text = it,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .width(EditionsConstants.DISCOUNTS_BOX_SIZE)
                    .wrapContentHeight()
                    .padding(
                        top = EditionsConstants.DISCOUNTS_TEXT_PADDING_TOP
                    ),
                color = Color.White,
                fontSize = 10.sp,
                fontFamily = ResourcesCompat.getFont(LocalContext.current, R.font.notosans_bold)
                    ?.let { FontFamily(it) },
                textAlign = TextAlign.Center,
            )
        }

        // The description appears only when non-null. It is cut to two lines with an ellipsis, so
        // long text cannot make the tile taller than two lines of 8sp type.
        response.discountDescription?.let {
            Text(
                text = it,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .width(EditionsConstants.DISCOUNTS_BOX_SIZE)
                    .wrapContentHeight(),
                color = Color.White,
                fontSize = 8.sp,
                fontFamily = ResourcesCompat.getFont(LocalContext.current, R.font.notosans_regular)
                    ?.let { FontFamily(it) },
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
        }
    }
}
