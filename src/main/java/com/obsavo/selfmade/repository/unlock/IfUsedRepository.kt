/*
 * Wraps the injected if-used API in a flow that turns one check request into a single emission of
 * the list of responses; Koin resolves the API lazily.
 */
package com.obsavo.selfmade.repository.unlock

import com.obsavo.selfmade.data.request.unlock.CheckIfUsedRequest
import com.obsavo.selfmade.data.response.unlock.IfUsedResponse
import com.obsavo.selfmade.network.api.unlock.IfUsedApi
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class IfUsedRepository : KoinComponent {

    private val ifUsedApi: IfUsedApi by inject()

    @Suppress("EXPERIMENTAL_API_USAGE")
    private val coroutineScope = MainScope()

    init {
        coroutineScope.launch {
            getIfUsed(CheckIfUsedRequest(""))
        }
    }

    /**
     * The request is not sent until the flow is collected, and each new collection sends it again.
     */
    fun getIfUsed(
        checkIfUsedRequest: CheckIfUsedRequest
    ) = flow<List<IfUsedResponse>> { emit(ifUsedApi.getIfUsed(checkIfUsedRequest)) }

}
