/*
 * Constraint block, usable with constrainAs, that stretches an element over a given image
 * reference on all four sides.
 */
package com.obsavo.selfmade.android.screens.editions

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

// Overlays the image, keeping a margin towards its bottom edge.
class ComingSoonStatusTopImage(private val img: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(img.top)
            // Only the bottom link carries a margin, so the element ends 16 dp above the image
            // bottom.
            bottom.linkTo(img.bottom, margin = EditionsConstants.STRIPES_TEXT_MARGIN)
            start.linkTo(img.start)
            end.linkTo(img.end)
        }
    }
}
