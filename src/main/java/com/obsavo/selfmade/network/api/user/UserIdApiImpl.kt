/*
 * Implements UserIdApi with one GET through the injected Ktor HttpClient, adding an optional
 * cookie and a JSON content type and returning the body as a UserIdResponse.
 */
package com.obsavo.selfmade.network.api.user

import com.obsavo.selfmade.data.response.user.UserIdResponse
import io.ktor.client.HttpClient
import io.ktor.client.request.cookie
import io.ktor.client.request.get
import io.ktor.http.ContentType
import io.ktor.http.contentType

@Suppress("DEPRECATION")
class UserIdApiImpl(private val httpClient: HttpClient) : UserIdApi {

    override suspend fun getUserId(cookieName: String?, cookieValue: String?): UserIdResponse {
        return httpClient.get(ENDPOINT) {
            // The cookie is sent only when both parts are non-null; if either is null, no cookie
            // is sent at all.
            if (cookieName != null && cookieValue != null) {
                cookie(name = cookieName, value = cookieValue)
            }
            contentType(ContentType.Application.Json)
        }
    }

    private companion object {
        @Deprecated("")
        const val ENDPOINT = "/layout/data"
    }
}
