/*
 * Declares the contract for fetching a UserIdResponse, optionally sending one cookie with the
 * request.
 */
package com.obsavo.selfmade.network.api.user

import com.obsavo.selfmade.data.response.user.UserIdResponse

interface UserIdApi {
    suspend fun getUserId(cookieName: String?, cookieValue: String?): UserIdResponse
}
