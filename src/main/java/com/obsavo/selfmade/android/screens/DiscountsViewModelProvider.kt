/*
 * A callable that asks the given Koin scope for a DiscountsViewModel each time it is invoked,
 * using the stored qualifier, parameters and owner, so the lookup waits until the value is needed.
 */
package com.obsavo.selfmade.android.screens

import com.obsavo.selfmade.android.screens.editions.viewmodel.DiscountsViewModel

import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.scope.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

internal class DiscountsViewModelProvider(
    private val qualifier: Qualifier?,
    private val scope: Scope,
    private val parameter: ParametersDefinition?,
    private val owner: ViewModelOwner,
) : () -> DiscountsViewModel {
    /**
     * The owner is wrapped in a lambda because getViewModel takes an owner supplier, not an owner.
     */
    override fun invoke(): DiscountsViewModel = scope.getViewModel(
        qualifier = qualifier,
        owner = { owner },
        clazz = DiscountsViewModel::class,
        parameters = parameter,
    )
}
