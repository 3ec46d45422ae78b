/*
 * Steps through three fixed onboarding pages using a saveable index. When Next is pressed on the
 * last page, it reports completion through onFinished.
 */
package com.obsavo.selfmade.android.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

/**
 * The order here is the display order, and lastIndex is 2 for these three pages.
 */
private val onboardingPages = listOf(OnboardingPage.First, OnboardingPage.Second, OnboardingPage.Third)

/**
 * Shows the onboarding pages in order; Next on the last one calls onFinished.
 */
@Composable
fun OnboardingScreen(onFinished: () -> Unit) {
    // rememberSaveable keeps the current page across configuration changes such as rotation.
    var index by rememberSaveable { mutableStateOf(0) }
    // The index stays within 0..lastIndex because the button only increments it while it is below
    // lastIndex.
    val page = onboardingPages[index]
    Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        Image(
            painter = painterResource(page.backgroundImage),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        // SpaceBetween spreads the logo, text and button from top to bottom inside the 60dp
        // vertical padding.
        Column(
            modifier = Modifier.fillMaxSize().padding(vertical = 60.dp),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(painter = painterResource(page.logoImage), contentDescription = null)
            Image(painter = painterResource(page.textImage), contentDescription = null)
            // Example: taps move index from 0 to 1 to 2, and the third tap calls onFinished
            // without changing index, so a repeated tap calls it again.
            Button(
                onClick = { if (index < onboardingPages.lastIndex) index++ else onFinished() },
                content = onboardingNextButtonContent
            )
        }
    }
}
