/*
 * Resolves an EventLogger from the captured Koin scope each time it is invoked, passing the stored
 * qualifier and optional parameter supplier to the lookup rather than resolving early.
 */
package com.obsavo.selfmade.android.screens

import com.obsavo.selfmade.android.utils.eventsender.EventLogger

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class InjectEventLogger(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> EventLogger {
    override fun invoke(): EventLogger = scope.get(qualifier, parameters)
}
