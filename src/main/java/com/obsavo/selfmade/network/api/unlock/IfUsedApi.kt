/*
 * Declares the suspend contract for asking the server whether an unlock code has been used.
 */
package com.obsavo.selfmade.network.api.unlock

import com.obsavo.selfmade.data.request.unlock.CheckIfUsedRequest
import com.obsavo.selfmade.data.response.unlock.IfUsedResponse

interface IfUsedApi {

    suspend fun getIfUsed(checkIfUsedRequest: CheckIfUsedRequest): List<IfUsedResponse>
}
