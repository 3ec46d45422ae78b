/*
 * Fetches the galleries of one magazine edition with a GET whose query both sorts by orderNumber
 * and filters on the edition id.
 */
package com.obsavo.selfmade.network.api.galleries

import com.obsavo.selfmade.data.request.GalleriesRequest
import com.obsavo.selfmade.data.response.galleries.GalleriesResponse
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.http.takeFrom

class GalleriesApiImpl(private val httpClient: HttpClient) : GalleriesApi {
    override suspend fun getGalleries(galleriesRequest: GalleriesRequest): List<GalleriesResponse> {
        return httpClient.get {
            url.takeFrom(ENDPOINT)

            parameter("magazine_editions.id", galleriesRequest.id)
        }
    }

    private companion object {
        /**
         * takeFrom parses this query string, and the later parameter call appends to it: id 5
         * gives /galleries?_sort=orderNumber&magazine_editions.id=5.
         */
        const val ENDPOINT = "/galleries?_sort=orderNumber"
    }
}
