/*
 * Wraps a Koin lookup as a no-argument function, so each call fetches an EventLogger through the
 * given ComponentCallbacks.
 */
package com.obsavo.selfmade.android

import android.content.ComponentCallbacks
import com.obsavo.selfmade.android.utils.eventsender.EventLogger
import org.koin.android.ext.android.get
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class EventLoggerInject(
    private val componentCallbacks: ComponentCallbacks,
    private val qualifier: Qualifier? = null,
    private val parameters: ParametersDefinition? = null,
) : Function0<EventLogger> {
    /**
     * Resolves anew on every call instead of caching; null qualifier and parameters select the
     * default definition with no parameters.
     */
    override fun invoke(): EventLogger =
        componentCallbacks.get(qualifier, parameters)
}
