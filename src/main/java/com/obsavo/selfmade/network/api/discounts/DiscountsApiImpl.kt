/*
 * Fetches discounts through a Ktor GET against the relative discounts path, asking for JSON. The
 * request's edition id optionally narrows the results, and the client turns the response body into
 * the returned list.
 */
package com.obsavo.selfmade.network.api.discounts

import com.obsavo.selfmade.data.request.DiscountsRequest
import com.obsavo.selfmade.data.response.discounts.DiscountsResponse
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.takeFrom

class DiscountsApiImpl(private val httpClient: HttpClient) : DiscountsApi {

    private companion object {
        private const val ENDPOINT = "/discounts"
    }

    override suspend fun getDiscounts(discountsRequest: DiscountsRequest): List<DiscountsResponse> {
        return httpClient.get<List<DiscountsResponse>> {
            url { takeFrom(ENDPOINT) }
            contentType(ContentType.Application.Json)
            // The edition filter is added only when editionId is set, so a null editionId requests
            // discounts without any edition filter.
            if (discountsRequest.editionId != null) {
                parameter("magazine_edition.id", discountsRequest.editionId)
            }
        }
    }
}
