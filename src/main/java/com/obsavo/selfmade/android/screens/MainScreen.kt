/*
 * Builds the app's main screen: a Compose scaffold around a navigation graph with four tabs (two
 * web pages, editions and scan) and detail routes for web content, unlocked editions, galleries,
 * discounts and media. MainScreen remembers the state these parts share: the URL for the top bar,
 * two WebView holders, and the flag that decides whether both bars are drawn. Tab switches go
 * through one bottom-bar callback that clears the URL and replaces the current back-stack entry. A
 * non-blank nextDestination is navigated to after the first composition. The media route opens a
 * full-screen dialog that shows an image or plays video or audio, and returns to Home when it is
 * closed.
 */
package com.obsavo.selfmade.android.screens

import android.webkit.WebView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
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
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.navArgument
import com.obsavo.selfmade.android.Screen
import com.obsavo.selfmade.android.screens.editions.EditionsScreenShow
import com.obsavo.selfmade.android.screens.editions.viewmodel.EditionsViewModel
import com.obsavo.selfmade.android.screens.scan.ScanScreen
import com.obsavo.selfmade.android.utils.Constants
import com.obsavo.selfmade.android.BottomNavigationItems
import com.obsavo.selfmade.android.screens.common.SnackBarHost
import com.obsavo.selfmade.android.screens.editions.addHost
import com.obsavo.selfmade.android.screens.editions.viewmodel.UserIdViewModel
import com.obsavo.selfmade.android.utils.SharedPrefs
import com.obsavo.selfmade.android.utils.eventsender.EventLogger
import com.obsavo.selfmade.android.utils.stopExoPlayer
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.skydoves.landscapist.glide.GlideImage
import kotlinx.coroutines.launch
import org.koin.androidx.compose.inject
import org.koin.androidx.compose.viewModel

/**
 * The caller's navController drives both bars and every route in the graph; userIdSet is not read
 * here, only handed to the two web page screens.
 */
@ExperimentalComposeUiApi
@Composable
fun MainScreen(
    navController: NavHostController,
    userIdSet: MutableState<Boolean>,
    nextDestination: String?
) {
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    // Shared with the top bar and with SelectBottomItem, and set back to null before each
    // bottom-bar tab switch.
    val urlToRender = remember { mutableStateOf<String?>(null) }
    // Held as MutableState so the top bar, which reads .value on each recomposition, gets
    // whichever WebView instance the web screen has stored; remember keeps both across
    // recompositions of MainScreen.
    val webViewShop = remember { mutableStateOf<WebView?>(null) }
    val webViewArticle = remember { mutableStateOf<WebView?>(null) }
    // Both bars start hidden. The web screens show or hide them as their pages start.
    val showScaffoldItemsState = remember { mutableStateOf(false) }
    var showScaffoldItems by showScaffoldItemsState
    // Recomposes on every navigation; currentRoute stays null until the back stack has an entry,
    // and the bottom bar receives it as is.
    val currentBackStack by navController.currentBackStackEntryAsState()
    val currentRoute = currentBackStack?.destination?.route
    // Koin delegates resolve on first use; getUserId() is called again at each use below, so a
    // newly stored id reaches the screens on their next recomposition.
    val eventLogger: EventLogger by inject()
    val sharedPrefs: SharedPrefs by inject()
    val userIdViewModel: UserIdViewModel by viewModel()

    // showSnackbar suspends until the snackbar goes away, so it runs in a coroutine in the
    // composition's scope; SnackbarHostState makes overlapping calls wait their turn.
    val onShowSnackBar: (String) -> Unit = { message ->
        scope.launch { snackbarHostState.showSnackbar(message) }
    }

    // Home (the shop) and Articles share the two WebViews; inShop picks the one shown.
    val webPage: @Composable (String, Boolean) -> Unit = { url, inShop ->
        WebPageScreen(
            urlToRender = url,
            showScaffoldItems = { showScaffoldItems = it },
            webViewShop = webViewShop,
            webViewArticles = webViewArticle,
            inShop = inShop,
            userIdSet = userIdSet,
            eventLogger = eventLogger,
            userId = sharedPrefs.getUserId()
        )
    }

    Scaffold(
        topBar = {
            if (showScaffoldItems) {
                // Built only while showScaffoldItems is true, so nothing in the top bar, logout
                // included, can be reached while the bars are hidden.
                StaticTopBar(
                    webViewShop.value,
                    webViewArticle.value,
                    urlToRender,
                    navController,
                    sharedPrefs.getUserId()
                ) {
                    // Runs when the top bar requests it: removes the stored user id and the cookies.
                    LogoutAction(lazyOf(sharedPrefs))()
                }
            }
        },
        bottomBar = {
            if (showScaffoldItems) {
                // Each tab tap first clears urlToRender, then navigates to the tab's route.
                BottomNavigationBar(currentRoute) { item ->
                    urlToRender.value = null
                    navController.navigate(item.route) {
                        // The entry being left is popped together with itself, so tabs replace one
                        // another: going from Home to Articles leaves Articles where Home was, and
                        // Back does not return to Home.
                        popUpTo(navController.currentDestination?.route ?: "") {
                            inclusive = true
                        }
                    }
                }
            }
        },
        snackbarHost = { SnackBarHost(snackbarHostState = snackbarHostState) },
        content = { innerPadding ->
            Box(modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize()
                .background(color = Color.Black)) {
                // The effect's key never changes, so the navigation to nextDestination is launched
                // once while this Box stays composed, not on every recomposition; a null or blank
                // value skips it entirely.
                if (!nextDestination.isNullOrBlank()) {
                    LaunchedEffect(true) {
                        navController.navigate(nextDestination)
                    }
                }

                // Home is the start destination; routes with parameters pass them as query
                // strings, and a matching navArgument describes each one that has a declared type.
                NavHost(
                    navController = navController,
                    startDestination = BottomNavigationItems.Home.route
                ) {
                    composable(BottomNavigationItems.Home.route) {
                        // Only the web screens can show or hide the bars. The other tabs leave
                        // the flag as it was last set. While no user id is stored, it is asked
                        // for each time a page start shows or hides the bars.
                        LaunchedEffect(showScaffoldItems) {
                            if (sharedPrefs.getUserId().isNullOrBlank()) userIdViewModel.getUserId()
                        }
                        webPage(Constants.MAIN_PAGE_URL, true)
                    }
                    composable(BottomNavigationItems.Articles.route) {
                        webPage(Constants.ARTICLES_URL, false)
                    }
                    composable(BottomNavigationItems.Editions.route) {
                        // editionClick is a new remembered state each time this destination enters
                        // composition, and the view model comes from Koin's lazy viewModel
                        // delegate.
                        EditionsScreenShow(
                            editionClick = remember { mutableStateOf(null) },
                            editionsViewModel = viewModel<EditionsViewModel>().value,
                            onScanClicked = { SelectBottomItem(urlToRender, navController)(BottomNavigationItems.Scan) },
                            onEditionClicked = { UnlockedEditionNavigation(navController, it)() }
                        )
                    }
                    composable(BottomNavigationItems.Scan.route) {
                        // After an edition is unlocked, the screen moves to the Editions tab
                        // through the same SelectBottomItem path that the Editions screen uses to
                        // open Scan, and messages go to the shared snackbar.
                        ScanScreen(
                            eventLogger = eventLogger,
                            userId = sharedPrefs.getUserId(),
                            onEditionUnlocked = { SelectBottomItem(urlToRender, navController)(BottomNavigationItems.Editions) },
                            showSnackBar = onShowSnackBar
                        )
                    }
                    // The url query parameter is declared in the route only, with no argument
                    // list, and the back-stack entry is handed whole to webContentEntry together
                    // with the bar flag's state object.
                    composable(Screen.WebContent.route + "?url={url}") {
                        webContentEntry(showScaffoldItemsState, navController, lazyOf(sharedPrefs))(it)
                    }
                    composable(
                        Screen.UnlockedEdition.route + "?unlockedEditionId={unlockedEditionId}",
                        arguments = listOf(navArgument("unlockedEditionId", UnlockedEditionIdNavArgument))
                    ) {
                        // Lazy wrappers around objects already resolved above, so no second lookup
                        // happens here.
                        UnlockedEditionContent(it, navController, lazyOf(eventLogger), lazyOf(sharedPrefs))
                    }
                    composable(
                        Screen.Galleries.route + "?galleryId={galleryId}&editionId={editionId}&isMainGallery={isMainGallery}",
                        arguments = listOf(
                            navArgument("galleryId", IntTypeNavArgument),
                            navArgument("editionId", EditionIdNavArgument),
                            navArgument("isMainGallery", BoolArgument)
                        )
                    ) {
                        // Gets the entry holding the galleryId, editionId and isMainGallery
                        // arguments typed by the three navArguments, plus the user id as read at
                        // this recomposition.
                        GalleriesDestination(it, eventLogger, sharedPrefs.getUserId())
                    }
                    composable(
                        Screen.Discount.route + "?brandId={brandId}&editionId={editionId}",
                        arguments = listOf(navArgument("brandId", BrandIdArgument), navArgument("editionId", DiscountEditionIdArgument))
                    ) {
                        // Also receives nextDestination, the same value used for the one-time
                        // navigation above.
                        BrandEditionDestination(nextDestination, lazyOf(eventLogger), lazyOf(sharedPrefs), navController)(it)
                    }
                    // All three arguments are read as plain strings and any of them can be null;
                    // imageShowState is given a no-op here.
                    composable(Screen.Media.route + "?mediaUrl={mediaUrl}&mediaText={mediaText}&type={type}") {
                        HandleMediaDeepLink(
                            imageShowState = {},
                            mediaUrl = it.arguments?.getString("mediaUrl"),
                            mediaText = it.arguments?.getString("mediaText"),
                            type = it.arguments?.getString("type"),
                            navigateToHome = { navController.navigateToHome() }
                        )
                    }
                }
            }
        }
    )
}

/**
 * Full-screen dialog for one media item: type "image" shows it with Glide, "video" or "audio"
 * plays it in an ExoPlayer, and any other value shows only the caption; dismissing the dialog and
 * tapping the close icon run the same three steps.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
private fun HandleMediaDeepLink(
    imageShowState: (String?) -> Unit,
    mediaUrl: String?,
    mediaText: String?,
    type: String?,
    navigateToHome: () -> Unit
) {
    val context = LocalContext.current
    // One player is remembered per composition of this dialog and is built even when the type is
    // "image".
    val player = remember { ExoPlayer.Builder(context).build() }
    // Any?.toString() turns a null mediaUrl into the text "null" before addHost is applied.
    val link = mediaUrl.toString().addHost()

    // usePlatformDefaultWidth = false lifts the platform's width limit, so the Column's
    // fillMaxSize covers the whole window.
    val properties = DialogProperties(usePlatformDefaultWidth = false)

    Dialog(
        onDismissRequest = {
            player.stopExoPlayer()
            imageShowState(null)
            navigateToHome.invoke()
        },
        properties = properties
    ) {
        Column(
            Modifier
                .background(color = Color.Black)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The close icon repeats onDismissRequest: stop the player, pass null to
            // imageShowState, then go Home.
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = null,
                modifier = Modifier
                    .size(40.dp)
                    .padding(start = 10.dp)
                    .clickable {
                        player.stopExoPlayer()
                        imageShowState(null)
                        navigateToHome.invoke()
                    },
                tint = Color.White
            )
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                // The match is exact and case-sensitive, so "Image" or a null type falls to the
                // empty branch and only the caption is drawn.
                when (type) {
                    "image" -> GlideImage(
                        imageModel = link,
                        modifier = Modifier
                            .aspectRatio(.7f),
                        contentScale = ContentScale.Fit
                    )
                    "video", "audio" -> {
                        // The view is remembered so that AndroidView's factory hands back the same
                        // instance on every recomposition; the player is attached in the effect
                        // below.
                        val playerView = remember { StyledPlayerView(context).apply { this.player?.prepare() } }
                        val mediaItem = MediaItem.fromUri(link)

                        // A delegated val cannot be reassigned, so this stays true and playback
                        // starts as soon as the player is prepared.
                        val playWhenReady by rememberSaveable { mutableStateOf(true) }

                        // Keyed on the remembered player, so it runs once: the media item built
                        // from the first link is loaded, attached and prepared, and a later change
                        // of link is not picked up.
                        LaunchedEffect(player) {
                            player.setMediaItem(mediaItem)
                            playerView.player = player
                            player.prepare()
                            player.playWhenReady = playWhenReady
                        }

                        AndroidView(
                            factory = { playerView },
                            modifier = Modifier.aspectRatio(.7f)
                        )

                        val lifecycleOwner = LocalLifecycleOwner.current
                        // rememberUpdatedState gives the effect the current lifecycle owner; when
                        // the owner changes, the effect is disposed and the observer is moved to
                        // the new lifecycle.
                        val currentLifecycleOwner by rememberUpdatedState(lifecycleOwner)

                        DisposableEffect(currentLifecycleOwner) {
                            // Pause playback while the screen is not in the foreground
                            val observer = LifecycleEventObserver { _, event ->
                                if (event == Lifecycle.Event.ON_PAUSE) {
                                    // Only ON_PAUSE is handled, so playback is not resumed when
                                    // the screen comes back.
                                    player.pause()
                                }
                            }
                            currentLifecycleOwner.lifecycle.addObserver(observer)
                            onDispose {
                                // Removing the observer when the effect leaves composition keeps a
                                // lifecycle from holding on to this player.
                                currentLifecycleOwner.lifecycle.removeObserver(observer)
                            }
                        }
                    }
                    else -> {}
                }
                // The caption is drawn over the bottom of the media, and it is empty when
                // mediaText is null.
                Text(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(10.dp),
                    text = mediaText ?: "",
                    color = Color.White,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

/**
 * Pushes Home with no popUpTo, so the entry it is called from, such as the media route, stays on
 * the back stack beneath Home.
 */
internal fun NavHostController.navigateToHome() {
    navigate(BottomNavigationItems.Home.route)
}
