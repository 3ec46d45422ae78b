/*
 * Logs the user out by clearing the stored user id and removing all WebView cookies; the prefs are
 * resolved lazily on the first call.
 */
package com.obsavo.selfmade.android.screens

import android.webkit.CookieManager

import com.obsavo.selfmade.android.utils.SharedPrefs

class LogoutAction(
    private val sharedPrefs: Lazy<SharedPrefs>,
) : () -> Unit {
    override fun invoke() {
        sharedPrefs.value.saveUserId(null)
        CookieManager.getInstance().removeAllCookies(null)
    }
}
