/*
 * Declares the suspend contract for marking an unlock record as used, addressed by a nullable id.
 */
package com.obsavo.selfmade.network.api.unlock

import com.obsavo.selfmade.data.request.unlock.MarkAsUsedRequest
import com.obsavo.selfmade.data.response.unlock.MarkAsUsedResponse

interface MarkAsUsedApi {

    suspend fun markAsUsed(markAsUsedRequest: MarkAsUsedRequest, id: Int?): MarkAsUsedResponse
}
