/*
 * Wraps a Koin lookup as a no-argument function, so each call fetches SharedPrefs through the
 * given ComponentCallbacks.
 */
package com.obsavo.selfmade.android

import android.content.ComponentCallbacks
import com.obsavo.selfmade.android.utils.SharedPrefs
import org.koin.android.ext.android.get
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class SharedPrefsInject(
    private val componentCallbacks: ComponentCallbacks,
    private val qualifier: Qualifier? = null,
    private val parameters: ParametersDefinition? = null,
) : Function0<SharedPrefs> {
    /**
     * No caching here; every invoke asks Koin again, using the stored qualifier and parameters.
     */
    override fun invoke(): SharedPrefs =
        componentCallbacks.get(qualifier, parameters)
}
