/*
 * Routes app start through splash, then onboarding or the main screen, and turns an incoming
 * content link into a route for the main screen. onCreate parses the launching intent's data once
 * and keeps the result in nextDestination, which the Main destination passes to MainScreen. The
 * graph's callbacks navigate through the navController field.
 */
package com.obsavo.selfmade.android

import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.obsavo.selfmade.android.screens.MainScreen
import com.obsavo.selfmade.android.screens.OnboardingScreen
import com.obsavo.selfmade.android.screens.SplashScreen
import com.obsavo.selfmade.android.utils.Constants
import com.obsavo.selfmade.android.utils.SharedPrefs
import java.net.URLEncoder

class MainActivity : ComponentActivity() {

    /**
     * The graph's callbacks read this field, and if they fire before it is assigned, Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var navController: NavHostController

    /**
     * The in-app route a selfmade://content link asks for, or null to open Main as usual.
     */
    private var nextDestination: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An intent without data, or a link that deepLinkDestination does not map, leaves
        // nextDestination null.
        nextDestination = intent?.data?.let(::deepLinkDestination)
        setContent { invoke() }
    }

    /**
     * Splash, then onboarding or Main as startDestination says; the onboarding's last Next saves
     * that it was shown and opens Main.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    fun mainActivityNavGraph(
        startDestination: String,
        sharedPrefs: SharedPrefs,
        userIdState: MutableState<Boolean>
    ): NavGraphBuilder.() -> Unit = {
        composable(Screen.Splash.route) {
            val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.splash))
            SplashScreen(composition) {
                // Inclusive popUpTo removes the splash from the back stack, so back from the next
                // screen does not return to it.
                navController.navigate(startDestination) { popUpTo(Screen.Splash.route) { inclusive = true } }
            }
        }
        composable(Screen.Onboarding.route) {
            OnboardingScreen {
                // The flag is saved before navigating, because this destination is popped right
                // after.
                sharedPrefs.saveOnBoardingShown()
                navController.navigate(Screen.Main.route) { popUpTo(Screen.Onboarding.route) { inclusive = true } }
            }
        }
        composable(Screen.Main.route) {
            // MainScreen gets its own controller from rememberNavController, not the navController
            // field, plus the pending link route.
            MainScreen(rememberNavController(), userIdState, nextDestination)
        }
    }
}

/**
 * URL-encodes a value so characters such as / ? & = cannot split the route; for example a b/c
 * becomes a+b%2Fc.
 */
private fun String.encoded(): String = URLEncoder.encode(this, Charsets.UTF_8.name())

/**
 * Turns a selfmade://content?type=... link into the route of its destination in MainScreen.
 */
internal fun deepLinkDestination(link: Uri): String? {
    // Only links whose host equals the content constant are handled, and any other host yields
    // null.
    if (link.host != Constants.SELFMADE_DEEPLINK_CONTENT) return null
    val query = { key: String -> link.getQueryParameter(key) }
    return when (val type = query(Constants.TYPE_KEY)) {
        Constants.BRAND_TYPE ->
            "${Screen.Discount.route}?brandId=${query(Constants.BRAND_ID_ARGUMENT)}&editionId=${query(Constants.EDITION_ID_ARGUMENT)}"
        // Both gallery types share one route, and isMainGallery is true only for the main-gallery
        // type.
        Constants.GALLERY_TYPE, Constants.MAIN_GALLERY_TYPE ->
            "${Screen.Galleries.route}?galleryId=${query(Constants.GALLERY_ID_ARGUMENT)}" +
                "&editionId=${query(Constants.EDITION_ID_ARGUMENT)}&isMainGallery=${type == Constants.MAIN_GALLERY_TYPE}"
        // The article URL is preferred and the canonical URL is the fallback. With neither, the
        // result is null and Main opens as usual.
        Constants.ARTICLE_TYPE ->
            (query(Constants.ARTICLE_URL_ARGUMENT) ?: query(Constants.CANONICAL_URL_KEY))
                ?.let { "${Screen.WebContent.route}?url=${it.encoded()}" }
        // Missing media values become empty strings before encoding, and type is copied into the
        // route unencoded.
        Constants.IMAGE_TYPE, Constants.VIDEO_TYPE, Constants.AUDIO_TYPE, Constants.MEDIA_TYPE ->
            "${Screen.Media.route}?mediaUrl=${query(Constants.MEDIA_URL_ARGUMENT).orEmpty().encoded()}" +
                "&mediaText=${query(Constants.MEDIA_TEXT_ARGUMENT).orEmpty().encoded()}&type=$type"
        else -> null
    }
}
