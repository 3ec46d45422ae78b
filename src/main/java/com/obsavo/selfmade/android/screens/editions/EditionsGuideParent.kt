/*
 * Constraint block pinning an element to its parent's top-start corner, leaving bottom and end
 * unconstrained.
 */
package com.obsavo.selfmade.android.screens.editions

import androidx.constraintlayout.compose.ConstrainScope

object EditionsGuideParent : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(parent.top)
            start.linkTo(parent.start)
        }
    }
}
