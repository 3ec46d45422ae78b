/*
 * Shared values for the editions screens: layout sizes in dp, text sizes in sp, a date pattern,
 * media type prefixes and cookie separators.
 */
package com.obsavo.selfmade.android.screens.editions

import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object EditionsConstants {
    /**
     * Date pattern letters: four-digit year, two-digit month, two-digit day.
     */
    const val TIME_FORMAT = "yyyy-MM-dd"
    /**
     * MIME top-level types, each including its trailing slash.
     */
    const val IMAGE_PREFIX = "image/"
    const val VIDEO_PREFIX = "video/"
    /**
     * An alpha of 0.5 means half opacity.
     */
    const val EDITIONS_LOCKED_OPACITY = 0.5f
    /**
     * Holds the pair separator first and the name-value separator second, in that order.
     */
    val COOKIE_SPLITTER = listOf("; ", "=")
    val PICTURES_WIDTH = 125.dp
    val PICTURES_HEIGHT = 179.dp
    val PICTURES_PADDING = 3.dp
    val EDITIONS_TEXT_SIZE = 18.sp
    val EDITIONS_TEXT_SIZE_LOCKED_NOTE = 5.sp
    val STRIPES_TEXT_MARGIN = 16.dp
    val NO_PADDING = 0.dp
    val TEXT_PADDING_EDGES = 41.dp
    val LINE_HEIGHT = 37.dp
    val LINE_MARGIN = 23.dp
    val LINE_WIDTH = 1.dp
    val GUIDE_ICONS_TOP_MARGIN = 58.dp
    val TEXT_MARGIN_TOP = 4.dp
    val TEXT_MARGIN_START = 16.dp
    val EDITIONS_STEPS_SIZE = 26.sp
    val TITLE_VERTICAL_PADDING = 11.dp
    val EDITIONS_TITLES_SIZE = 30.sp
    val EDITIONS_BODY_SIZE = 14.sp
    val EDITIONS_BODY_SIZE_SMALL = 12.sp
    val ELLIPSE_RADIUS = 46.dp
    val ELLIPSE_LINE = 1.dp
    val UNLOCKED_TEXT_SIZE = 24.sp
    val UNLOCKED_SMALL_TEXT_SIZE = 10.sp
    val UNLOCKED_TOP_ROW_PADDING = 60.dp
    val UNLOCKED_TOP_ROW_TEXT_PADDING = 20.dp
    val DISCOUNTS_BOX_SIZE = 93.dp
    val DISCOUNTS_TEXT_PADDING_TOP = 8.dp
}
