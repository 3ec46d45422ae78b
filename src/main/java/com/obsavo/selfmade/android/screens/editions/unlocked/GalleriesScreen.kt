/*
 * Renders an edition's galleries in Compose: a horizontally scrolling strip with an optional large
 * main-gallery tile followed by columns of small gallery tiles, and a four-column grid of one
 * gallery's media that opens a popup and logs an event when an item is tapped. ShowGalleries asks
 * GalleriesViewModel for both lists on first composition and redraws as its two state flows emit,
 * drawing only Success states. Every tile goes through ShowGalleryItem, which picks an image cover
 * or a video thumbnail with a play icon by MIME prefix. Tile sizes are fractions of the screen
 * width in dp.
 */
package com.obsavo.selfmade.android.screens.editions.unlocked

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidthIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.obsavo.selfmade.android.R
import com.obsavo.selfmade.android.ktorstate.KtorDataState
import com.obsavo.selfmade.android.screens.editions.EditionsConstants
import com.obsavo.selfmade.android.screens.editions.addHost
import com.obsavo.selfmade.android.screens.editions.requestFormatted
import com.obsavo.selfmade.android.screens.editions.viewmodel.GalleriesViewModel
import com.obsavo.selfmade.android.utils.eventsender.EventLogger
import com.obsavo.selfmade.android.utils.eventsender.Parameter
import com.obsavo.selfmade.data.response.editions.EditionsResponse
import com.obsavo.selfmade.data.response.editions.PhotoResponse
import com.obsavo.selfmade.data.response.galleries.GalleriesResponse
import com.skydoves.landscapist.glide.GlideImage
import org.koin.androidx.compose.viewModel

/**
 * Shows every item of galleriesResponse.content in a fixed four-column grid; tapping an item
 * stores it in local state, which logs an event and shows ImagePopup for it.
 */
@ExperimentalComposeUiApi
@Composable
fun GalleriesScreen(
    galleriesResponse: GalleriesResponse,
    eventLogger: EventLogger,
    userId: String?,
    isMainGallery: Boolean = false,
    onBack: (() -> Unit)? = null
) {
    // The back handler is registered only when a callback is given, so without one the back press
    // keeps its default handling.
    if (onBack != null) {
        BackHandler {
            onBack.invoke()
        }
    }

    val scrollState = rememberScrollState()
    val width = LocalConfiguration.current.screenWidthDp.toFloat()
    // Destructuring the MutableState gives the current value and its setter; calling the setter
    // with an item recomposes the screen and brings up the popup below.
    val (image, imageShowState) = remember { mutableStateOf<PhotoResponse?>(null) }
    val items = galleriesResponse.content

    LazyVerticalGrid(
        columns = GridCells.Fixed(4)
    ) {
        // Each cell is a square a quarter of the screen wide, e.g. 360 dp screen width gives 90 dp
        // cells with 1 dp of end padding between columns.
        items(items.size) {
            val item = items[it]
            // The item serves as its own thumbnail and cover, so a video here is shown from its
            // own URL rather than a separate preview image.
            ShowGalleryItem(
                modifier = Modifier
                    .width((width / 4).dp)
                    .height((width / 4).dp)
                    .padding(end = 1.dp)
                    .clickable { imageShowState(item) },
                mime = item.mime,
                thumbnail = item,
                cover = item,
                textSize = 10.sp
            )
        }
    }

    if (image != null) {
        // Logged once for each item opened, not on each recomposition.
        LaunchedEffect(image) {
            // A null userId is sent as an empty string so the parameter is present on every event.
            eventLogger.logEvent(
                "OpenedMedia",
                listOf(
                    Parameter.LongValue(
                        "mediaId",
                        image.id.toLong()
                    ),
                    Parameter.StringValue(
                        "mediaUrl",
                        image.url
                    ),
                    Parameter.StringValue(
                        "userId",
                        userId ?: ""
                    )
                )
            )
        }
        // The popup gets the setter and the full content list along with the opened item.
        ImagePopup(
            imageShowState,
            image,
            galleriesResponse.content
        )
    }
}

/**
 * Fetches and shows the galleries of one edition; the click listener receives the gallery id, the
 * edition id and whether it is the main gallery.
 */
@Composable
fun ShowGalleries(
    edition: EditionsResponse,
    onGalleryClicked: OnGalleryClickListener
) {
    val galleriesViewModel by viewModel<GalleriesViewModel>()
    // The constant key makes both requests run once when this enters composition, not on each
    // recomposition.
    LaunchedEffect(true) {
        galleriesViewModel.getGalleries(edition.id)
        galleriesViewModel.getMainGallery(edition.id)
    }

    // Loading, error or any other non-Success state yields null here, which hides the whole
    // section below.
    val galleries = (galleriesViewModel.galleriesStateFlow.collectAsState().value as? KtorDataState.Success)?.data as? List<GalleriesResponse>
    val mainGallery = (galleriesViewModel.mainGalleryState.collectAsState().value as? KtorDataState.Success)?.data as? GalleriesResponse

    Column(
        modifier = Modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The main gallery tile is drawn only inside this check, so it stays hidden until the
        // gallery list has loaded, even if the main gallery arrived first.
        if (galleries != null) {
            if (galleries.isNotEmpty()) {
                // The heading appears only for a non-empty list, while the row below can still
                // show the main gallery alone.
                Text(
                    text = stringResource(id = R.string.unlocked_screen_gallery),
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    color = Color.White,
                    fontSize = EditionsConstants.UNLOCKED_TEXT_SIZE,
                    fontFamily = ResourcesCompat.getFont(LocalContext.current, R.font.drybrush_regular)?.let { FontFamily(it) },
                    maxLines = 1
                )
            }

            val scrollState = rememberScrollState()
            val width = LocalConfiguration.current.screenWidthDp.toFloat()

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .horizontalScroll(scrollState),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The main tile is half the screen wide and 15 dp taller than wide, e.g. 180 by
                // 195 dp on a 360 dp screen, leaving room for its name.
                mainGallery?.let {
                    ShowGalleryItem(
                        modifier = Modifier
                            .width((width / 2).dp)
                            .height((width / 2).dp + 15.dp)
                            .clickable { onGalleryClicked.run(it.id, edition.id, true) },
                        mime = it.cover.mime,
                        thumbnail = it.thumbnail,
                        cover = it.cover,
                        textSize = 10.sp,
                        name = it.name,
                        isMainGallery = true
                    )
                }

                if (galleries.isNotEmpty()) {
                    // Each group returned by requestFormatted(2) becomes one vertical column of
                    // quarter-width tiles in the scrolling row.
                    galleries
                        .requestFormatted(2)
                        .forEach {
                            Column(
                                modifier = Modifier,
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                it.forEach {
                                    ShowGalleryItem(
                                        modifier = Modifier
                                            .height((width / 4).dp)
                                            .width((width / 4).dp)
                                            .padding(end = 1.dp)
                                            .clickable { onGalleryClicked.run(it.id, edition.id, false) },
                                        mime = it.cover.mime,
                                        thumbnail = it.thumbnail,
                                        cover = it.cover,
                                        textSize = 10.sp,
                                        name = it.name
                                    )
                                }
                            }
                        }
                }
            }
        }
    }
}

/**
 * Chooses how to draw one tile from its MIME type; a type that starts with neither the image nor
 * the video prefix draws nothing.
 */
@Composable
private fun ShowGalleryItem(
    modifier: Modifier,
    mime: String,
    thumbnail: PhotoResponse?,
    cover: PhotoResponse,
    textSize: TextUnit = 14.sp,
    name: String? = null,
    isMainGallery: Boolean = false
) {
    // Image tiles use the cover URL and ignore the thumbnail argument.
    if (mime.startsWith(EditionsConstants.IMAGE_PREFIX)) {
        GalleryCover(
            modifier = modifier,
            textSize = textSize,
            imageModel = cover.url,
            coverText = name
        )
    } else if (mime.startsWith(EditionsConstants.VIDEO_PREFIX)) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(
                modifier = Modifier.fillMaxSize()
            ) {
                // The caller's modifier, with its size and click handler, goes on the thumbnail
                // rather than on the outer Column.
                VideoThumbnail(response = thumbnail, modifier = modifier)
                // On the main gallery tile the play icon takes the same sized, clickable modifier
                // and is stretched over the whole thumbnail; elsewhere it keeps its own size and
                // is centred in the box.
                Image(
                    painter = painterResource(id = R.drawable.ic_play),
                    contentDescription = null,
                    contentScale = if (isMainGallery) ContentScale.FillBounds else ContentScale.Crop,
                    modifier = if (isMainGallery) modifier.fillMaxSize() else Modifier.align(Alignment.Center)
                )
            }

            // The name sits under the thumbnail on a black strip, cut to one line with an
            // ellipsis.
            if (name != null) {
                Text(
                    text = name,
                    color = Color.White,
                    modifier = Modifier.background(Color.Black),
                    fontSize = textSize,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
    }
}

/**
 * Loads the video's preview image, or a bundled drawable when the gallery has no thumbnail.
 */
@Composable
private fun VideoThumbnail(
    response: PhotoResponse?,
    modifier: Modifier
) {
    // Only the remote thumbnail gets fillMaxSize and cropping; the fallback keeps the caller's
    // modifier and is fitted whole inside it.
    if (response != null) {
        GlideImage(
            imageModel = response.url.addHost(),
            contentScale = ContentScale.Crop,
            modifier = modifier.fillMaxSize()
        )
    } else {
        GlideImage(
            imageModel = R.drawable.onboarding_first_logo,
            contentScale = ContentScale.Fit,
            contentDescription = null,
            modifier = modifier
        )
    }
}

/**
 * Draws an image cover with an optional caption pinned below it, using ConstraintLayout so the
 * caption can be placed relative to the image.
 */
@Composable
private fun GalleryCover(
    modifier: Modifier = Modifier,
    textSize: TextUnit = 14.sp,
    imageModel: String,
    coverText: String? = null
) {
    ConstraintLayout {
        val (image, text) = createRefs()

        // The caller's modifier, carrying size, padding and click handling, is applied to the
        // image, so only the image area reacts to taps.
        GlideImage(
            imageModel = imageModel.addHost(),
            contentScale = ContentScale.Crop,
            modifier = modifier.constrainAs(image) {}
        )

        coverText?.let {
            // Caption sits under the cover, no wider than a quarter of the screen
            Text(
                text = coverText,
                color = Color.White,
                fontSize = textSize,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier
                    .constrainAs(text) {
                        // Linking the top to the image's bottom and centring on the image keeps
                        // the caption aligned under tiles of any width; the width cap is a quarter
                        // of the screen minus 10 dp, e.g. 80 dp on a 360 dp screen.
                        top.linkTo(image.bottom)
                        centerHorizontallyTo(image)
                    }
                    .requiredWidthIn(max = LocalConfiguration.current.screenWidthDp.dp / 4 - 10.dp)
                    .wrapContentHeight()
                    .background(Color.Black)
            )
        }
    }
}
