/*
 * Turns one editions request into a cold flow that emits the full list from the Koin-provided Api.
 */
package com.obsavo.selfmade.repository

import com.obsavo.selfmade.data.request.EditionsRequest
import com.obsavo.selfmade.data.response.editions.EditionsResponse
import com.obsavo.selfmade.network.api.editions.EditionsApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class EditionsRepository : KoinComponent {
    /**
     * Resolved on first access, inside the flow at collection time, so Koin must already be
     * started.
     */
    private val editionsApi: EditionsApi by inject()

    /**
     * Cold flow: each collection calls editionsApi once and emits the whole list.
     */
    fun getEditions(editionsRequest: EditionsRequest): Flow<List<EditionsResponse>> = flow {
        // Failures of the Api call propagate to whoever collects the flow.
        emit(editionsApi.getEditions(editionsRequest))
    }
}
