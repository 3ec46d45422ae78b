/*
 * Fetches audios with a GET to the relative /audios path, filtering by the request's id through
 * the magazine_editions.id query parameter. The response is turned into List<AudioResponse> by the
 * HttpClient's configured features.
 */
package com.obsavo.selfmade.network.api.audios

import com.obsavo.selfmade.data.request.GalleriesRequest
import com.obsavo.selfmade.data.response.audio.AudioResponse
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.parameter

class AudiosApiImpl(private val httpClient: HttpClient) : AudiosApi {
    override suspend fun getAudios(galleriesRequest: GalleriesRequest): List<AudioResponse> =
        httpClient.get(ENDPOINT) {
            parameter("magazine_editions.id", galleriesRequest.id)
        }

    private companion object {
        const val ENDPOINT = "/audios"
    }
}
