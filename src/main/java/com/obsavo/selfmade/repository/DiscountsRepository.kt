/*
 * Exposes the discounts request as a cold flow of the full list, using the Api resolved from Koin.
 */
package com.obsavo.selfmade.repository

import com.obsavo.selfmade.data.request.DiscountsRequest
import com.obsavo.selfmade.data.response.discounts.DiscountsResponse
import com.obsavo.selfmade.network.api.discounts.DiscountsApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class DiscountsRepository : KoinComponent {
    /**
     * Looked up lazily on first access, which happens inside the flow when it is collected.
     */
    private val discountsApi: DiscountsApi by inject()

    /**
     * Cold flow: each collection calls discountsApi once and emits the whole list.
     */
    fun getDiscounts(discountsRequest: DiscountsRequest): Flow<List<DiscountsResponse>> = flow {
        // Any exception thrown by the Api call is not caught here and reaches the collector.
        emit(discountsApi.getDiscounts(discountsRequest))
    }
}
