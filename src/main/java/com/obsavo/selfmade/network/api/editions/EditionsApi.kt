/*
 * Declares a suspending call that turns an editions request into a list of edition responses.
 */
package com.obsavo.selfmade.network.api.editions

import com.obsavo.selfmade.data.request.EditionsRequest
import com.obsavo.selfmade.data.response.editions.EditionsResponse

interface EditionsApi {
    suspend fun getEditions(editionsRequest: EditionsRequest): List<EditionsResponse>
}
