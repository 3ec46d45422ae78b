package com.obsavo.selfmade.android.screens.editions

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

// Places the element right above the canvas, shifted by the line margin.
class EditionsGuideCanvasTop(private val canvas: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            // Only bottom and start are linked, so it starts 23dp in from the canvas start and is
            // not centered.
            bottom.linkTo(canvas.top)
            start.linkTo(canvas.start, margin = EditionsConstants.LINE_MARGIN)
        }
    }
}
