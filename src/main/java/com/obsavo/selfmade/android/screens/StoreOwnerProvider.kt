/*
 * Supplier that returns the same captured Koin ViewModelOwner on every call.
 */
package com.obsavo.selfmade.android.screens

import org.koin.androidx.viewmodel.ViewModelOwner

class StoreOwnerProvider(
    private val storeOwner: ViewModelOwner,
) : () -> ViewModelOwner {
    override fun invoke(): ViewModelOwner {
        return storeOwner
    }
}
