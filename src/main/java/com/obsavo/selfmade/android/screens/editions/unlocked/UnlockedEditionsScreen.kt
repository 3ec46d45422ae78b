/*
 * Renders the screen for an unlocked edition: a header with cover and name, two banner images, the
 * galleries, an optional row of audio tiles, the discounts and, while audio is active, a media bar
 * pinned below the scrolling content. One `isPlaying` state is shared by the lifecycle observer,
 * the audio list and the media bar, so they all read the same playback flag. A lifecycle observer
 * logs how long the screen stayed open each time the lifecycle pauses, and stops audio that is
 * still playing. Clicks and back presses go to the caller through the supplied callbacks.
 */
package com.obsavo.selfmade.android.screens.editions.unlocked

import android.content.Intent
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.obsavo.selfmade.android.R
import com.obsavo.selfmade.android.screens.editions.EditionsConstants
import com.obsavo.selfmade.android.screens.editions.addHost
import com.obsavo.selfmade.android.utils.NetworkAudioPlayer
import com.obsavo.selfmade.android.utils.NetworkAudioPlayerImpl
import com.obsavo.selfmade.android.utils.eventsender.EventLogger
import com.obsavo.selfmade.android.utils.eventsender.Parameter
import com.obsavo.selfmade.android.utils.startActivityIfHandled
import com.obsavo.selfmade.data.response.audio.AudioResponse
import com.obsavo.selfmade.data.response.banner.BannerResponse
import com.obsavo.selfmade.data.response.editions.EditionsResponse
import com.skydoves.landscapist.glide.GlideImage
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

@Composable
fun UnlockedEditionsScreen(
    edition: EditionsResponse,
    audioPlayer: NetworkAudioPlayer,
    eventLogger: EventLogger,
    userId: String?,
    banners: BannerResponse?,
    audios: List<AudioResponse>?,
    onBonusClicked: (String) -> Unit,
    onDiscountClicked: (discountId: Int, editionId: Int) -> Unit,
    onGalleryClicked: OnGalleryClickListener,
    navigateToEditions: () -> Unit
) {
    // The system back press does not pop the screen by default here; it always hands control to
    // `navigateToEditions`.
    BackHandler {
        navigateToEditions()
    }

    val scrollState = rememberScrollState()
    val context = LocalContext.current
    // This is not remembered, so every recomposition reads the clock again. The observer below
    // keeps the value from the composition that started the effect, and that is the start time it
    // measures from.
    val currentTime = System.currentTimeMillis()
    // A `NetworkAudioPlayerImpl` supplies its own playback state. Any other player gets a
    // remembered state that starts at false and that nothing in this screen sets to true. With
    // that fallback, the media bar appears only through `getCurrentlyPlaying()`.
    val isPlaying = (audioPlayer as? NetworkAudioPlayerImpl)?.isPlaying ?: remember {
        mutableStateOf(false)
    }
    // The effect is keyed on this owner's value. If the owner changes, the old observer is removed
    // and a new one is added to the new lifecycle.
    val lifecycleOwner = rememberUpdatedState(LocalLifecycleOwner.current)


    DisposableEffect(lifecycleOwner.value) {
        val lifecycle = lifecycleOwner.value.lifecycle
        // On pause, log the time spent on the screen and stop any playing audio
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE -> {
                    // Milliseconds are turned into whole seconds by integer division, which drops
                    // the remainder. For example, a start at 10,000 ms and a pause at 75,500 ms
                    // gives 65,500 / 1000 = 65.
                    val result = (System.currentTimeMillis() - currentTime) / 1000
                    // A null user id is logged as an empty string, so the parameter list always
                    // has both entries.
                    eventLogger.logEvent(
                        "TimeUserSpendsInEditionPage",
                        listOf(
                            Parameter.LongValue("timeInSeconds", result),
                            Parameter.StringValue("userId", userId ?: ""),
                        )
                    )

                    // Only audio that is actively playing is stopped. A paused track is left as it
                    // is.
                    if (isPlaying.value) {
                        audioPlayer.stop()
                    }
                }
                else -> {}
            }
        }
        lifecycle.addObserver(observer)

        // Removing the observer when the effect leaves the composition keeps it from firing after
        // the screen is gone.
        onDispose {
            lifecycle.removeObserver(observer)
        }
    }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The weight lets the scrolling column take all height the media bar does not use. The bar
        // below therefore stays on screen instead of scrolling away with the content.
        Column(
            Modifier
                .fillMaxSize()
                .verticalScroll(scrollState)
                .weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = Modifier.padding(vertical = EditionsConstants.UNLOCKED_TOP_ROW_PADDING),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start
            ) {
                GlideImage(
                    imageModel = edition.coverPhoto.url.addHost(),
                    modifier = Modifier
                        .width(EditionsConstants.PICTURES_WIDTH)
                        .height(EditionsConstants.PICTURES_HEIGHT)
                )
                Column(
                    modifier = Modifier.padding(
                        start = EditionsConstants.UNLOCKED_TOP_ROW_TEXT_PADDING,
                        top = EditionsConstants.UNLOCKED_TOP_ROW_TEXT_PADDING
                    ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = edition.editionName,
                        color = Color.White,
                        fontSize = EditionsConstants.EDITIONS_TITLES_SIZE,
                        fontFamily = ResourcesCompat.getFont(context, R.font.notosans_bold)
                            ?.let { FontFamily(it) },
                    )
                    // A null description leaves out the second text line. A long description is
                    // cut to a single line.
                    edition.description?.let {
                        Text(
                            text = it,
                            color = Color.White,
                            fontSize = EditionsConstants.UNLOCKED_SMALL_TEXT_SIZE,
                            fontFamily = ResourcesCompat.getFont(context, R.font.notosans_bold)
                                ?.let { font -> FontFamily(font) },
                            maxLines = 1,
                        )
                    }
                }
            }

            // With no banners, or no photo in them, the image model is null and no picture is
            // loaded.
            GlideImage(
                imageModel = banners?.bannerViberPhoto?.url?.addHost(),
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 60.dp)
                    .clickable {
                        // Without a link the click does nothing. Otherwise the link is opened with
                        // a plain ACTION_VIEW intent, unless no installed app can open it.
                        banners?.bannerViberLink?.let {
                            context.startActivityIfHandled(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
                        }
                    },
                contentScale = ContentScale.FillWidth,
            )

            GlideImage(
                imageModel = banners?.bannerBonusPhoto?.url?.addHost(),
                modifier = Modifier
                    .fillMaxSize()
                    .padding(start = 60.dp, top = 17.dp, end = 60.dp, bottom = 29.dp)
                    .clickable {
                        banners?.bannerBonusLink?.let {
                            onBonusClicked(
                                URLEncoder.encode(
                                    it,
                                    StandardCharsets.UTF_8.toString()
                                )
                            )
                        }
                    },
                contentScale = ContentScale.Crop
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.Start),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start
            ) {
                ShowGalleries(edition, onGalleryClicked)
            }
            // The heading and the tiles are left out for a null list and for an empty one alike.
            if (audios != null && audios.isNotEmpty()) {
                Text(
                    text = stringResource(R.string.unlocked_edition_audio),
                    modifier = Modifier.padding(top = 29.dp),
                    color = Color.White,
                    fontSize = EditionsConstants.UNLOCKED_TEXT_SIZE,
                    fontFamily = ResourcesCompat.getFont(context, R.font.drybrush_regular)
                        ?.let { FontFamily(it) },
                    maxLines = 1,
                )
                Column(
                    modifier = Modifier
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    AudiosList(
                        audios,
                        audioPlayer,
                        isPlaying,
                        eventLogger,
                        edition.id,
                        edition.editionName,
                        userId)
                }
            }
            ManageDiscounts(edition, onDiscountClicked)
        }
        // The bar also stays visible while `isPlaying` is false, for as long as the player returns
        // a non-null current item.
        if (isPlaying.value || audioPlayer.getCurrentlyPlaying() != null) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Bottom,
                horizontalAlignment = Alignment.Start
            ) {
                MediaBar(
                    Modifier
                        .fillMaxWidth()
                        .height(50.dp)
                        .background(Color.Black),
                    audioPlayer.getSoundTitle(),
                    audioPlayer,
                    isPlaying)
            }
        }
    }
}

/**
 * Shows the sound title, a replay button, a play/pause toggle and a close button. The toggle icon
 * and the actions of the toggle and close buttons are all chosen by reading `isPlaying` at that
 * moment.
 */
@Composable
private fun MediaBar(
    modifier: Modifier = Modifier,
    title: String?,
    player: NetworkAudioPlayer,
    isPlaying: State<Boolean>
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start
    ) {
        // A null title shows an empty line. The title's weight gives it the width left over by the
        // icons, and it is cut to one line.
        Text(text = title ?: "",
        modifier = Modifier
            .padding(horizontal = 10.dp)
            .align(Alignment.CenterVertically)
            .weight(1f),
            textAlign = TextAlign.Start,
            color = Color.White,
            maxLines = 1)
        Icon(painter = painterResource(id = R.drawable.ic_replay),
            contentDescription = null,
            modifier = Modifier
                .size(40.dp)
                .padding(end = 10.dp)
                .align(Alignment.CenterVertically)
                .clickable { player.replay() },
            tint = Color.White
        )
        // The icon shows the action a tap would do. Pause is shown while playing and play is shown
        // otherwise.
        Icon(painter = painterResource(
            id = if (isPlaying.value) R.drawable.ic_pause else R.drawable.ic_play),
            contentDescription = null,
            modifier = Modifier
                .size(40.dp)
                .padding(end = 10.dp)
                .align(Alignment.CenterVertically)
                .clickable {
                    if (isPlaying.value) {
                        player.pause()
                    } else {
                        player.resume()
                    }
                },
            tint = Color.White
        )
        Icon(painter = painterResource(
            id = R.drawable.ic_close),
            contentDescription = null,
            modifier = Modifier
                .size(15.dp)
                .padding(end = 5.dp)
                .clickable {
                    // While playing, the close button only stops playback. When not playing, it
                    // calls `resume` first and then `stop`, so `stop` always runs after `resume`
                    // in that branch.
                    if (isPlaying.value) {
                        player.stop()
                    } else {
                        player.resume()
                        player.stop()
                    }
                },
            tint = Color.White
        )
    }
}

/**
 * Lays out the audios in a horizontal lazy row, with a 1 dp gap between tiles. A null edition name
 * is passed on as an empty string.
 */
@Composable
private fun AudiosList(
    list: List<AudioResponse>,
    player: NetworkAudioPlayer,
    state: State<Boolean>,
    logger: EventLogger,
    editionId: Int,
    editionName: String?,
    userId: String?
) {
    LazyRow(horizontalArrangement = Arrangement.spacedBy(1.dp)) {
        // One AudioBox per audio, in list order.
        audiosListItemContent(list, logger, editionId, editionName.orEmpty(), userId, state, player)
    }
}

/**
 * A square 137 dp tile with a translucent white background. The whole tile reacts to taps and
 * calls `onAudioClicked`.
 */
@Composable
internal fun AudioBox(audioName: String, onAudioClicked: () -> Unit) {
    Box(
        modifier = Modifier
            .background(Color.White.copy(0.1f))
            .size(137.dp)
            .clickable { onAudioClicked() }) {
        Column {
            Image(
                painter = painterResource(id = R.drawable.ic_music),
                contentDescription = null,
                modifier = Modifier
                    .wrapContentSize()
                    .padding(top = 28.dp)
                    .fillMaxWidth()
            )
            // The audio name may wrap onto a second line before it is cut off. If
            // `ResourcesCompat.getFont` returns null, the font family is null and the default font
            // is used.
            Text(
                text = audioName,
                modifier = Modifier
                    .padding(start = 8.dp, top = 21.dp, end = 8.dp)
                    .align(Alignment.CenterHorizontally),
                color = Color.White,
                fontSize = EditionsConstants.UNLOCKED_SMALL_TEXT_SIZE,
                fontFamily = ResourcesCompat.getFont(LocalContext.current, R.font.notosans_bold)
                    ?.let { FontFamily(it) },
                maxLines = 2
            )
        }
    }
}
