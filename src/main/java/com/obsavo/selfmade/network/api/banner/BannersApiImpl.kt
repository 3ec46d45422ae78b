/*
 * Fetches banners through a Ktor GET against the relative banners path. The gallery request's id
 * is sent as a query filter, and the client turns the response body into the returned list.
 */
package com.obsavo.selfmade.network.api.banner

import com.obsavo.selfmade.data.request.GalleriesRequest
import com.obsavo.selfmade.data.response.banner.BannerResponse
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.http.takeFrom

class BannersApiImpl(private val httpClient: HttpClient) : BannersApi {

    private companion object {
        private const val ENDPOINT = "/banners"
    }

    override suspend fun getBanners(galleriesRequest: GalleriesRequest): List<BannerResponse> {
        return httpClient.get<List<BannerResponse>> {
            url { takeFrom(ENDPOINT) }
            // The request's id becomes the magazine_editions.id query filter.
            parameter("magazine_editions.id", galleriesRequest.id)
        }
    }
}
