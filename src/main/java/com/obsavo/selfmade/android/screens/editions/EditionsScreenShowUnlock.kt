/*
 * Folds a successful unlocked-ids result into the editions status map and publishes it as state.
 * The data state must be Success holding a list of UnlockedIdsResponse, otherwise the casts throw.
 */
package com.obsavo.selfmade.android.screens.editions

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.obsavo.selfmade.android.ktorstate.KtorDataState
import com.obsavo.selfmade.data.response.editions.EditionStatus
import com.obsavo.selfmade.data.response.editions.EditionsResponse
import com.obsavo.selfmade.data.response.unlock.UnlockedIdsResponse

class EditionsScreenShowUnlock(
    private val unlockedKtorDataState: KtorDataState,
    private val mapStatusEdition: MutableState<Map<EditionsResponse, EditionStatus>?>,
    private val statuses: MutableMap<EditionsResponse, EditionStatus>,
) {
    // Marks every unlocked edition as unlocked, unless it is still coming soon.
    @Composable
    operator fun invoke() {
        ((unlockedKtorDataState as KtorDataState.Success).data as List<*>)
            .map { it as UnlockedIdsResponse }
            .forEach { unlocked ->
                statuses.filter { it.key.id == unlocked.magazine_edition.id }.map {
                    // ComingSoon takes priority over unlocked; any other status for a matching id
                    // becomes Unlocked.
                    if (statuses[it.key] != EditionStatus.ComingSoon) statuses[it.key] = EditionStatus.Unlocked
                }
            }
        // Publishes only after every unlocked id has been applied.
        mapStatusEdition.value = statuses
    }
}
