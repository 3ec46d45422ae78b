/*
 * Sends events to Firebase Analytics and adds each typed Parameter as either a string or a long
 * event parameter.
 */
package com.obsavo.selfmade.android.utils.eventsender

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase

class EventLoggerImpl : EventLogger {

    private val firebaseAnalytics: FirebaseAnalytics = Firebase.analytics

    override fun logEvent(name: String, parameters: List<Parameter>?) {
        firebaseAnalytics.logEvent(name) {
            // A null list logs the event with no parameters; because Parameter is sealed, the when
            // covers every subtype.
            parameters?.forEach {
                when (it) {
                    is Parameter.StringValue -> param(it.name, it.value)
                    is Parameter.LongValue -> param(it.name, it.value)
                }
            }
        }
    }
}
