/*
 * Declares the suspend contract for fetching the unlocked entries that belong to a user.
 */
package com.obsavo.selfmade.network.api.unlock

import com.obsavo.selfmade.data.request.unlock.CheckUnlockedRequest
import com.obsavo.selfmade.data.response.unlock.UnlockedIdsResponse

interface UnlockedApi {

    suspend fun getUnlocked(unlockedRequest: CheckUnlockedRequest): List<UnlockedIdsResponse>
}
