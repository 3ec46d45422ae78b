// Stand-in for Branch's link-attribution SDK, which needs a key and Branch's servers: the two
// members the app calls, doing nothing but log. No key is set anywhere.
package io.branch.referral

import android.content.Context
import android.util.Log

class Branch private constructor() {
    companion object {
        private const val TAG = "Branch"
        private var instance: Branch? = null

        @JvmStatic
        fun enableLogging() {
            Log.i(TAG, "logging enabled")
        }

        @JvmStatic
        fun getAutoInstance(context: Context): Branch =
            instance ?: Branch().also {
                instance = it
                Log.i(TAG, "stand-in session for ${context.packageName}: no key, no link data")
            }
    }
}
