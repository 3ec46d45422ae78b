/*
 * Fetches magazine editions with one GET to a relative path. The request's id and edition name go
 * in as query parameters, plus a fixed sort on publishDate, and the response body is read as the
 * declared list type.
 */
package com.obsavo.selfmade.network.api.editions

import com.obsavo.selfmade.data.request.EditionsRequest
import com.obsavo.selfmade.data.response.editions.EditionsResponse
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.takeFrom

class EditionsApiImpl(private val httpClient: HttpClient) : EditionsApi {
    override suspend fun getEditions(editionsRequest: EditionsRequest): List<EditionsResponse> {
        return httpClient.get {
            url.takeFrom(ENDPOINT)
            contentType(ContentType.Application.Json)

            // Ktor's parameter ignores null values, so a null id or editionName leaves that
            // parameter out of the query.
            parameter("id", editionsRequest.id)
            parameter("editionName", editionsRequest.editionName)
            parameter("_sort", "publishDate")
        }
    }

    private companion object {
        const val ENDPOINT = "/magazine-editions"
    }
}
