/*
 * Returns true only when the current URL starts with the access-denied address; a null URL gives
 * false.
 */
package com.obsavo.selfmade.android.utils

import android.webkit.WebView

fun WebView.isAccessDenied(): Boolean =
    url?.startsWith(Constants.ACCESS_DENIED_URL) ?: false
