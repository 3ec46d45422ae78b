/*
 * Shows a full-screen dialog with a horizontal pager over the given PhotoResponse list, opening on
 * the page of the tapped item. Each page shows a still image for PNG or JPEG mime types and an
 * ExoPlayer video for anything else, with a close icon at the top left and the caption at the
 * bottom. ImagePopup owns one set of players that each video page registers into. Dismissing the
 * dialog, tapping the close icon and an activity pause each stop every player in that set, and all
 * three call imageShowState(null). Page changes only call stop() on each player.
 */
package com.obsavo.selfmade.android.screens.editions.unlocked

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.obsavo.selfmade.android.screens.editions.addHost
import com.obsavo.selfmade.android.utils.stopExoPlayer
import com.obsavo.selfmade.data.response.editions.PhotoResponse
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.skydoves.landscapist.glide.GlideImage

@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun ImagePopup(imageShowState: (PhotoResponse?) -> Unit, item: PhotoResponse, content: List<PhotoResponse>) {
    val context = LocalContext.current

    // Remembered, so every handler below reaches the same set across recompositions.
    val players = remember { hashSetOf<ExoPlayer>() }

    Dialog(
        onDismissRequest = {
            players.forEach { it.stopExoPlayer() }
            imageShowState(null)
        },
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
        )
    ) {
        // The start page is the position of the first entry in content equal to item.
        val state = rememberPagerState(content.indexOf(item))

        // Stop every player whenever the visible page changes
        LaunchedEffect(state) {
            // snapshotFlow emits the current page once on start and then on each change, so
            // players are also stopped when the dialog first opens; stopped players stay in the
            // set and are not released here.
            snapshotFlow { state.currentPage }
                .collect {
                    players.forEach {
                        it.stop()
                    }
                }
        }

        HorizontalPager(
            count = content.size,
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black),
            state = state
        ) {
            // getOrNull gives null when the index falls outside content; such a page shows only
            // the close icon and an empty caption.
            val currentItem = content.getOrNull(it)
            // One player per page, released and unregistered when the page leaves the
            // composition, so the handlers below never reach a released player.
            val player = remember { ExoPlayer.Builder(context).build() }
            // Keyed on player, which stays the same for the page's whole lifetime, so the dispose
            // block runs once, when the page leaves the composition.
            DisposableEffect(player) {
                onDispose {
                    players.remove(player)
                    player.release()
                }
            }
            PopupMediaItem(
                player,
                imageShowState,
                currentItem, players,
            )
        }
    }
}

/**
 * Lays out one pager page, choosing between image and video by mime type; the player and set are
 * handed down so VideoItem can register and control playback.
 */
@Composable
fun PopupMediaItem(
    player: ExoPlayer?,
    imageShowState: (PhotoResponse?) -> Unit,
    currentItem: PhotoResponse?,
    players: HashSet<ExoPlayer>,
) {
    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        val paddingRegular = 10.dp
        Icon(
            Icons.Filled.Close,
            contentDescription = null,
            modifier = Modifier
                .size(40.dp)
                .padding(start = paddingRegular)
                .clickable {
                    // Stops every registered player before reporting the close, matching the
                    // dialog's own dismiss path.
                    players.forEach { it.stopExoPlayer() }
                    imageShowState(null)
                }
                .align(Alignment.TopStart),
            tint = Color.White
        )
        if (currentItem != null) {
            // The match is exact, so any other value, including other image types such as
            // "image/gif", goes to the video branch.
            if (currentItem.mime in listOf("image/png", "image/jpeg")) {
                GlideImage(
                    imageModel = currentItem.url.addHost(),
                    modifier = Modifier
                        .aspectRatio(0.7f)
                        .align(Alignment.Center),
                    contentScale = ContentScale.Fit
                )
            } else {
                VideoItem(
                    modifier = Modifier
                        .aspectRatio(0.7f)
                        .align(Alignment.Center),
                    player,
                    players,
                    currentItem,
                    imageShowState
                )
            }
        }
        Text(
            text = currentItem?.caption ?: "",
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(paddingRegular),
            color = Color.White,
            textAlign = TextAlign.Center
        )
    }
}

@Composable
private fun VideoItem(
    modifier: Modifier = Modifier,
    player: ExoPlayer?,
    players: HashSet<ExoPlayer>,
    item: PhotoResponse,
    imageShowState: (PhotoResponse?) -> Unit,
) {
    val context = LocalContext.current
    // This runs on every recomposition, but a HashSet keeps each player only once.
    player?.let { players.add(it) }

    val playerView = StyledPlayerView(context)
    playerView.setShowPreviousButton(false)
    playerView.setShowNextButton(false)

    val mediaItem = MediaItem.fromUri(item.url.addHost())
    // rememberSaveable keeps this value across activity recreation; here it is only read, never
    // set.
    var playWhenReady by rememberSaveable { mutableStateOf(true) }

    player?.setMediaItem(mediaItem)
    playerView.player = player
    player?.playWhenReady = playWhenReady
    AndroidView(factory = { playerView }, modifier = modifier)
    // The effect is keyed on the owner, so if the owner changes, the old observer is removed and a
    // new one is added to the new lifecycle.
    val lifecycleOwner by rememberUpdatedState(LocalLifecycleOwner.current)
    DisposableEffect(lifecycleOwner) {
        val lifecycle = lifecycleOwner.lifecycle

        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                // A pause stops all players and also closes the popup through
                // imageShowState(null).
                Lifecycle.Event.ON_PAUSE -> {
                    players.forEach { it.stopExoPlayer() }
                    imageShowState(null)
                }
                // Resume reaches every registered player, not only the one on the current page.
                Lifecycle.Event.ON_RESUME -> players.forEach { it.playWhenReady = true }
                Lifecycle.Event.ON_DESTROY -> players.forEach { it.stopExoPlayer() }
                else -> {}
            }
        }

        lifecycle.addObserver(observer)

        onDispose {
            // Removing the observer when the page leaves the composition ends lifecycle callbacks
            // from that page.
            lifecycle.removeObserver(observer)
        }
    }
}
