/*
 * Holds a reusable composable lambda that draws the profile drawable as an Icon with a fixed
 * content description.
 */
package com.obsavo.selfmade.android.screens

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.obsavo.selfmade.android.R

val userIconContent: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.ic_my_profile),
        contentDescription = "user icon"
    )
}
