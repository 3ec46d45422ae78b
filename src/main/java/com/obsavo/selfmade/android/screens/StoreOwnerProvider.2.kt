package com.obsavo.selfmade.android.screens

import org.koin.androidx.viewmodel.ViewModelOwner

/**
 * Always returns the owner captured at construction, so every lookup uses the same ViewModel
 * store.
 */
class StoreOwnerProvider(private val storeOwner: ViewModelOwner) : () -> ViewModelOwner {
    override fun invoke(): ViewModelOwner {
        return storeOwner
    }
}
