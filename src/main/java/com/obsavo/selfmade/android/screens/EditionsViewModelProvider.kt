/*
 * Defers the Koin view-model lookup: a Scope extension captures the qualifier, parameters and
 * owner, and returns a provider that resolves EditionsViewModel only when it is invoked.
 */
package com.obsavo.selfmade.android.screens

import com.obsavo.selfmade.android.screens.editions.viewmodel.EditionsViewModel
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.scope.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

internal typealias EditionsViewModelProvider = () -> EditionsViewModel

internal val provideEditionsViewModel: Scope.(
    qualifier: Qualifier?,
    parameters: ParametersDefinition?,
    storeOwner: ViewModelOwner,
) -> EditionsViewModelProvider = { qualifier, parameters, storeOwner ->
    {
        // Each call runs getViewModel again, and the owner lambda always returns the captured
        // storeOwner, so the instance comes from that owner's store.
        getViewModel(
            qualifier = qualifier,
            owner = { storeOwner },
            clazz = EditionsViewModel::class,
            parameters = parameters,
        )
    }
}
