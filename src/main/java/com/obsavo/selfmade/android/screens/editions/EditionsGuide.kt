/*
 * Pairs a title and a body string resource for each step of the editions guide; the companion list
 * holds three steps, ordered first, second, third.
 */
package com.obsavo.selfmade.android.screens.editions

import androidx.annotation.StringRes
import com.obsavo.selfmade.android.R

data class EditionsGuide(
    @StringRes val title: Int,
    @StringRes val body: Int
) {
    companion object {
        val list = listOf(
            EditionsGuide(R.string.title_first_editions_step, R.string.body_first_editions_step),
            EditionsGuide(R.string.title_second_editions_step, R.string.body_second_editions_step),
            EditionsGuide(R.string.title_third_editions_step, R.string.body_third_editions_step)
        )
    }
}
