/*
 * Passes an edition id, which may be null, to the view model's suspending discount fetch.
 */
package com.obsavo.selfmade.android.screens

import com.obsavo.selfmade.android.screens.editions.viewmodel.DiscountsViewModel

internal suspend fun loadDiscounts(
    id: Int?,
    discountsViewModel: DiscountsViewModel,
) {
    discountsViewModel.getDiscounts(id)
}
