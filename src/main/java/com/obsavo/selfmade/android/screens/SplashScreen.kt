/*
 * Shows a splash screen with a looping Lottie animation centred on a black background, then calls
 * the supplied navigation callback after two seconds.
 */
package com.obsavo.selfmade.android.screens

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieClipSpec
import com.airbnb.lottie.compose.LottieConstants
import kotlinx.coroutines.delay

@Composable
fun SplashScreen(
    composition: LottieComposition?,
    navigateToNextDestination: () -> Unit,
) {
    val config: Configuration = LocalConfiguration.current
    // Integer width divided by 1.5 gives a Double in dp, e.g. 360 becomes 240.0, so the animation
    // spans two thirds of the screen width.
    val animationWidth = config.screenWidthDp / 1.5
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        LottieAnimation(
            composition = composition,
            modifier = Modifier
                .width(width = animationWidth.dp)
                .wrapContentSize(),
            clipSpec = LottieClipSpec.Progress(0f),
            iterations = LottieConstants.IterateForever
        )
        // The constant key starts the timer once when the screen enters composition, and
        // recomposition does not restart it. Leaving composition earlier cancels the delay, so
        // navigation never fires. The timer runs whether or not the composition has loaded.
        LaunchedEffect(true) {
            delay(2000)
            navigateToNextDestination()
        }
    }
}
