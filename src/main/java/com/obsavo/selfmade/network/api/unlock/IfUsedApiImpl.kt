/*
 * Checks a code by sending a GET to the shared unlock-codes path with the code as a query
 * parameter, then decodes the JSON reply as a list.
 */
package com.obsavo.selfmade.network.api.unlock

import com.obsavo.selfmade.data.request.unlock.CheckIfUsedRequest
import com.obsavo.selfmade.data.response.unlock.IfUsedResponse
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.http.ContentType
import io.ktor.http.contentType

class IfUsedApiImpl(private val httpClient: HttpClient) : IfUsedApi {

    override suspend fun getIfUsed(checkIfUsedRequest: CheckIfUsedRequest): List<IfUsedResponse> {
        return httpClient.get<List<IfUsedResponse>>(UnlockEndpoint.value) {
            contentType(ContentType.Application.Json)
            // The code travels in the query string, so the request carries no body.
            parameter("code", checkIfUsedRequest.code)
        }
    }
}
