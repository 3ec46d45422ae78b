/*
 * Wraps the injected MarkAsUsedApi in a cold Flow: each call to markAsUsed builds a flow that,
 * once collected, sends the request with the given id and emits the one response.
 */
package com.obsavo.selfmade.repository.unlock

import com.obsavo.selfmade.data.request.unlock.MarkAsUsedRequest
import com.obsavo.selfmade.data.response.unlock.MarkAsUsedResponse
import com.obsavo.selfmade.network.api.unlock.MarkAsUsedApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class MarkAsUsedRepository : KoinComponent {

    private val markAsUsedApi: MarkAsUsedApi by inject()
    private val coroutineScope: CoroutineScope = MainScope()


    init {
        coroutineScope.launch {
            markAsUsed(MarkAsUsedRequest(null, null), null)
        }
    }

    /**
     * Nothing runs until a collector starts; each collection makes a fresh API call, and any
     * exception from the API reaches the collector.
     */
    fun markAsUsed(markAsUsedRequest: MarkAsUsedRequest, id: Int?): Flow<MarkAsUsedResponse> = flow {
        val response = markAsUsedApi.markAsUsed(markAsUsedRequest, id)
        emit(response)
    }
}
