/*
 * Defines the three onboarding pages, each as a set of three drawable resources: a background, a
 * logo and an image that carries the page's text.
 */
package com.obsavo.selfmade.android.screens

import androidx.annotation.DrawableRes
import com.obsavo.selfmade.android.R

sealed class OnboardingPage(
    @DrawableRes val backgroundImage: Int,
    @DrawableRes val logoImage: Int,
    @DrawableRes val textImage: Int
) {
    /**
     * Each page's text is a drawable rather than a string resource, so changing its wording means
     * replacing the image.
     */
    object First : OnboardingPage(
        backgroundImage = R.drawable.onboarding_first_bg,
        logoImage = R.drawable.onboarding_first_logo,
        textImage = R.drawable.onboarding_first_txt
    )

    object Second : OnboardingPage(
        backgroundImage = R.drawable.onboarding_second_bg,
        logoImage = R.drawable.onboarding_second_logo,
        textImage = R.drawable.onboarding_second_txt
    )

    object Third : OnboardingPage(
        backgroundImage = R.drawable.onboarding_third_bg,
        logoImage = R.drawable.onboarding_third_logo,
        textImage = R.drawable.onboarding_third_txt
    )
}
