/*
 * Sends one named analytics event with optional typed parameters.
 */
package com.obsavo.selfmade.android.utils.eventsender

interface EventLogger {

    fun logEvent(name: String, parameters: List<Parameter>?)
}
