/*
 * Exposes the injected user-id API as a flow, passing the optional cookie name and value straight
 * through; Koin resolves the API lazily, on first access.
 */
package com.obsavo.selfmade.repository

import com.obsavo.selfmade.data.response.user.UserIdResponse
import com.obsavo.selfmade.network.api.user.UserIdApi
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class UserIdRepository : KoinComponent {

    private val userIdApi: UserIdApi by inject()

    @Suppress("EXPERIMENTAL_API_USAGE")
    private val coroutineScope = MainScope()

    init {
        coroutineScope.launch {
            getUserId(null, null)
        }
    }


    /**
     * Cold flow: each collection makes one API call and emits its single result, and any failure
     * is thrown to the collector.
     */
    @Suppress("EXPERIMENTAL_API_USAGE")
    fun getUserId(
        cookieName: String?,
        cookieValue: String?
    ) = flow<UserIdResponse> {
        emit(userIdApi.getUserId(cookieName, cookieValue))
    }
}
