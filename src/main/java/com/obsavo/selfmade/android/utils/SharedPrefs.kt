/*
 * Keeps two values in a private SharedPreferences file: a onboarding-shown flag that can only be
 * set to true, and a nullable user id.
 */
package com.obsavo.selfmade.android.utils

import android.content.Context
import android.content.SharedPreferences

class SharedPrefs(context: Context) {

    private val prefs: SharedPreferences =
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    fun saveOnBoardingShown() {
        // apply() writes to disk in the background, and no method here clears the flag again.
        prefs.edit().putBoolean(ONBOARDING_SHOWN_KEY, true).apply()
    }

    fun isOnBoardingShown(): Boolean =
        prefs.getBoolean(ONBOARDING_SHOWN_KEY, false)

    fun saveUserId(userId: String?) {
        // Putting a null string removes the key, so getUserId then falls back to its default of
        // null.
        prefs.edit().putString(USER_ID, userId).apply()
    }

    fun getUserId(): String? =
        prefs.getString(USER_ID, null)

    private companion object {
        const val NAME = "selfmade_shared_prefs"

        const val ONBOARDING_SHOWN_KEY = "onboarding_shown"
        const val USER_ID = "user_id"
    }
}
