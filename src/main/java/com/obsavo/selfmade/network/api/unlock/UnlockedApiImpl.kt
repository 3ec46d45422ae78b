/*
 * Fetches a user's unlocked entries with a GET on the same path that the code check uses,
 * filtering by userId instead of code, and decodes a list.
 */
package com.obsavo.selfmade.network.api.unlock

import com.obsavo.selfmade.data.request.unlock.CheckUnlockedRequest
import com.obsavo.selfmade.data.response.unlock.UnlockedIdsResponse
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.http.ContentType
import io.ktor.http.contentType

class UnlockedApiImpl(private val httpClient: HttpClient) : UnlockedApi {

    override suspend fun getUnlocked(unlockedRequest: CheckUnlockedRequest): List<UnlockedIdsResponse> {
        return httpClient.get<List<UnlockedIdsResponse>>(UnlockEndpoint.value) {
            contentType(ContentType.Application.Json)
            // The userId is written into the query string, so userId 7 gives
            // "/unlock-codes?userId=7".
            parameter("userId", unlockedRequest.userId)
        }
    }
}
