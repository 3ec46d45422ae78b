/*
 * Fetches main galleries for one magazine edition with a GET filtered by the edition id. Unlike
 * the gallery list call, it sends no sort parameter.
 */
package com.obsavo.selfmade.network.api.galleries

import com.obsavo.selfmade.data.request.GalleriesRequest
import com.obsavo.selfmade.data.response.galleries.GalleriesResponse
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.http.takeFrom

class MainGalleriesApiImpl(private val httpClient: HttpClient) : MainGalleriesApi {
    override suspend fun getMainGalleries(galleriesRequest: GalleriesRequest): List<GalleriesResponse> {
        return httpClient.get {
            url.takeFrom(ENDPOINT)

            // Ktor's parameter ignores a null value, so a null id leaves the request with no query
            // at all.
            parameter("magazine_editions.id", galleriesRequest.id)
        }
    }

    private companion object {
        const val ENDPOINT = "/main-galleries"
    }
}
