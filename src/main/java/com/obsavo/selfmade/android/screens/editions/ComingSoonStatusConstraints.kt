package com.obsavo.selfmade.android.screens.editions

import androidx.constraintlayout.compose.ConstrainScope

// Centers the element inside its parent on both axes.
object ComingSoonStatusConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            // Linking both opposite edges on each axis, with no margins, is what centers it.
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
        }
    }
}
