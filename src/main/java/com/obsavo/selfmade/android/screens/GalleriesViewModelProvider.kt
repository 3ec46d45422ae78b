/*
 * Builds the GalleriesViewModel on demand through a Koin scope, using the qualifier, parameters
 * and store owner held since construction. Each invoke asks the scope again and returns the result
 * typed only as ViewModel.
 */
package com.obsavo.selfmade.android.screens

import androidx.lifecycle.ViewModel
import com.obsavo.selfmade.android.screens.editions.viewmodel.GalleriesViewModel
import org.koin.androidx.viewmodel.scope.getViewModel
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class GalleriesViewModelProvider(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
    private val storeOwner: ViewModelOwner,
) : () -> ViewModel {
    override fun invoke(): ViewModel {
        // The store owner is wrapped in StoreOwnerProvider before being handed to Koin.
        return scope.getViewModel(
            qualifier,
            StoreOwnerProvider(storeOwner),
            GalleriesViewModel::class,
            parameters = parameters
        )
    }
}
