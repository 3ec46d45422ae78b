/*
 * Shows a single discount screen picked from the discounts loaded for an edition. It reads brandId
 * and editionId from the back stack entry and starts loading once through loadDiscounts. It then
 * watches the view model's discount state and draws only when that state is a successful list with
 * a matching entry. A match logs one OpenedBrand event and renders DiscountScreen. That screen's
 * back action leads to the unlocked edition only when a next destination was supplied.
 */
package com.obsavo.selfmade.android.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obsavo.selfmade.android.ktorstate.KtorDataState
import com.obsavo.selfmade.android.screens.editions.unlocked.DiscountScreen
import com.obsavo.selfmade.android.screens.editions.viewmodel.DiscountsViewModel
import com.obsavo.selfmade.android.utils.SharedPrefs
import com.obsavo.selfmade.android.utils.eventsender.EventLogger
import com.obsavo.selfmade.android.utils.eventsender.Parameter
import com.obsavo.selfmade.data.response.discounts.DiscountsResponse
import org.koin.androidx.compose.viewModel

class BrandEditionDestination(
    private val nextDestination: String?,
    private val eventLogger: Lazy<EventLogger>,
    private val sharedPrefs: Lazy<SharedPrefs>,
    private val navController: NavHostController,
) : @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(backStackEntry: NavBackStackEntry) {
        val discountsViewModel = viewModel<DiscountsViewModel>()

        // A missing key in a present Bundle reads as 0; only absent arguments give null, and null
        // then matches no discount.
        val brandId = backStackEntry.arguments?.getInt("brandId")
        val editionId = backStackEntry.arguments?.getInt("editionId")
        // Keyed on a constant, so loading starts once when this destination enters composition
        // rather than on every recomposition.
        LaunchedEffect(true) {
            loadDiscounts(editionId, discountsViewModel.value)
        }

        val discountsStateFlow = discountsViewModel.value.discountsStateFlow.collectAsState().value
        // Loading, error or any payload that is not a list leaves this null, so nothing is drawn
        // yet.
        val discountList = (discountsStateFlow as? KtorDataState.Success)?.data as? List<DiscountsResponse>

        // The discount has to belong to both the requested edition and the requested brand
        discountList?.find {
            if (editionId != null && it.magazine_edition.id == editionId) {
                return@find brandId != null && it.id == brandId
            }

            false
        }?.let {
            // Logged once when the brand shows, not on each recomposition.
            LaunchedEffect(it.id) {
                eventLogger.value.logEvent(
                    "OpenedBrand",
                    listOf(Parameter.StringValue("userId", sharedPrefs.value.getUserId() ?: "")),
                )
            }

            // A null or blank nextDestination passes a null onBack to DiscountScreen.
            val onBack = if (!nextDestination.isNullOrBlank()) {
                NavigateToUnlockedEdition(navController, editionId)
            } else {
                null
            }

            DiscountScreen(
                discount = it,
                eventLogger = eventLogger.value,
                userId = sharedPrefs.value.getUserId(),
                onBack = onBack,
            )
        }
    }
}
