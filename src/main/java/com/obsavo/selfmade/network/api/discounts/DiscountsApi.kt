/*
 * Declares a suspending call that returns the discounts matching a discounts request.
 */
package com.obsavo.selfmade.network.api.discounts

import com.obsavo.selfmade.data.request.DiscountsRequest
import com.obsavo.selfmade.data.response.discounts.DiscountsResponse

interface DiscountsApi {
    suspend fun getDiscounts(discountsRequest: DiscountsRequest): List<DiscountsResponse>
}
