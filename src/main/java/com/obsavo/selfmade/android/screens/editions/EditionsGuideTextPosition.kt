/*
 * Constraint block placing an element inside a canvas reference's top-start corner, offset 4 dp
 * down and 16 dp in from the start.
 */
package com.obsavo.selfmade.android.screens.editions

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class EditionsGuideTextPosition(private val canvas: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(canvas.top, margin = EditionsConstants.TEXT_MARGIN_TOP)
            start.linkTo(canvas.start, margin = EditionsConstants.TEXT_MARGIN_START)
        }
    }
}
