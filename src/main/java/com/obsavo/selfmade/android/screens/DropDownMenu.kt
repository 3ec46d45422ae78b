/*
 * Builds a top-bar user icon that either sends a signed-out user to a login page or opens a
 * dropdown menu of entries. UserIconDropDown hosts the button and TopAppBarDropdownMenu, which
 * renders one CreateDropdownMenuItem for each entry in DropDownMenuItem.dropDownMenuItems. All
 * three share one expanded state: the icon sets it true, and dismissing the menu or picking an
 * item sets it false. Picking an item navigates to the web content screen with that item's URL,
 * and calls onLogout first when the URL contains the logout address.
 */
package com.obsavo.selfmade.android.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.obsavo.selfmade.android.Screen

/**
 * The login case writes urlToRender instead of navigating, so the caller decides how that URL is
 * shown; the menu case only flips expanded.
 */
@Composable
fun UserIconDropDown(
    urlToRender: MutableState<String?>,
    expanded: MutableState<Boolean>,
    navController: NavHostController,
    userId: String?,
    onLogout: () -> Unit
) {
    Row(
        modifier = Modifier.fillMaxSize(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.End
    ) {
        Box(
            modifier = Modifier.wrapContentSize(Alignment.TopEnd),
            contentAlignment = Alignment.TopStart,
        ) {
            IconButton(
                modifier = Modifier
                    .clip(CircleShape)
                    .background(Color(0xFF242424)),
                onClick = {
                    if (!userLoggedIn() && (userId.isNullOrBlank())) {
                        // Cleared first so that setting the same URL again still triggers an update
                        urlToRender.value = null
                        // The query flags ask the portal page to render without its header and
                        // footer.
                        urlToRender.value = "https://portal.example/login?hasFooter=false&hasHeader=false"
                    } else {
                        // TopAppBarDropdownMenu reads this same state, so the menu opens on the
                        // next recomposition.
                        expanded.value = true
                    }
                },
            ) { userIconContent() }

            // The menu sits in the same Box as the icon, so it is anchored to the icon's position.
            TopAppBarDropdownMenu(expanded, navController) { onLogout() }
        }
    }
}

@Composable
fun CreateDropdownMenuItem(
    expanded: MutableState<Boolean>,
    urlValue: String,
    icon: Int,
    textToShow: Int,
    navController: NavHostController,
    onLogout: () -> Unit
) {
    // The menu is closed before any logout or navigation, so it is not left open when returning to
    // this screen.
    DropdownMenuItem(
        onClick = {
            expanded.value = false
            if (urlValue.contains("https://portal.example/users/logout")) {
                // The match is by substring, so any URL containing the logout address triggers the
                // callback, and it runs before navigation.
                onLogout()
            }
            navController.navigate(Screen.WebContent.route + "?url=$urlValue")
        }
    ) {
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(painter = painterResource(id = icon), null, tint = Color.White)
            Spacer(modifier = Modifier.width(12.dp))
            val context = LocalContext.current
            // textToShow is a string resource id, resolved through the current context.
            val text = context.getString(textToShow)
            // The fixed width with one line and an ellipsis keeps every row the same width,
            // whatever the label length.
            Text(
                modifier = Modifier.width(176.dp),
                text = text,
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
            )
        }
    }
}

@Composable
fun TopAppBarDropdownMenu(
    expanded: MutableState<Boolean>,
    navController: NavHostController,
    onLogout: () -> Unit
) {
    // The negative x offset moves the menu 6dp to the left of its anchor.
    DropdownMenu(
        modifier = Modifier.background(Color.Black),
        expanded = expanded.value,
        onDismissRequest = { expanded.value = false },
        offset = DpOffset(x = (-6).dp, 0.dp),
    ) {
        // Items appear in list order, and each one shares the same expanded state and logout
        // callback.
        DropDownMenuItem.dropDownMenuItems.forEach { item ->
            CreateDropdownMenuItem(
                expanded,
                item.urlValue,
                item.icon,
                item.textToShow,
                navController
            ) { onLogout() }
        }
    }
}
