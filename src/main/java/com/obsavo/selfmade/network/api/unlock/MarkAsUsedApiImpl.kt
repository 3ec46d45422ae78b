/*
 * Marks a record as used by sending a PUT to the unlock-codes path followed by the id, with the
 * request as a JSON body.
 */
package com.obsavo.selfmade.network.api.unlock

import com.obsavo.selfmade.data.request.unlock.MarkAsUsedRequest
import com.obsavo.selfmade.data.response.unlock.MarkAsUsedResponse
import io.ktor.client.HttpClient
import io.ktor.client.request.put
import io.ktor.http.ContentType
import io.ktor.http.contentType

class MarkAsUsedApiImpl(private val httpClient: HttpClient) : MarkAsUsedApi {

    override suspend fun markAsUsed(markAsUsedRequest: MarkAsUsedRequest, id: Int?): MarkAsUsedResponse {
        // String interpolation turns a null id into the text "null", so the path becomes
        // "/unlock-codes/null".
        return httpClient.put<MarkAsUsedResponse>("${UnlockEndpoint.value}/$id") {
            contentType(ContentType.Application.Json)
            body = markAsUsedRequest
        }
    }
}
