/*
 * Constraint block, usable with constrainAs, that stretches an element over a given image
 * reference on all four sides.
 */
package com.obsavo.selfmade.android.screens.editions

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

// Overlays the image, keeping a margin towards its top edge.
class ComingSoonStatusBottomImage(private val img: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            // Only the top link carries a margin, so the element starts 16 dp below the image top.
            top.linkTo(img.top, margin = EditionsConstants.STRIPES_TEXT_MARGIN)
            bottom.linkTo(img.bottom)
            start.linkTo(img.start)
            end.linkTo(img.end)
        }
    }
}
