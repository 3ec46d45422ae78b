/*
 * Resolves SharedPrefs from the captured Koin scope on each invocation, handing the stored
 * qualifier and optional parameter supplier to the scope lookup.
 */
package com.obsavo.selfmade.android.screens

import com.obsavo.selfmade.android.utils.SharedPrefs

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class InjectSharedPrefs(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> SharedPrefs {
    override fun invoke(): SharedPrefs = scope.get(qualifier, parameters)
}
