/*
 * Exposes the injected UnlockedApi as a cold Flow: getUnlocked builds a flow that, when collected,
 * sends the given request and emits the whole response list at once.
 */
package com.obsavo.selfmade.repository.unlock

import com.obsavo.selfmade.data.request.unlock.CheckUnlockedRequest
import com.obsavo.selfmade.data.response.unlock.UnlockedIdsResponse
import com.obsavo.selfmade.network.api.unlock.UnlockedApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class UnlockedRepository : KoinComponent {
    /**
     * Koin injection is lazy, so the UnlockedApi binding is looked up on first use inside the
     * flow.
     */
    private val unlockedApi: UnlockedApi by inject()
    private val coroutineScope: CoroutineScope = MainScope()

    init {
        coroutineScope.launch {
            getUnlocked(CheckUnlockedRequest(""))
        }
    }

    /**
     * Each collection repeats the request; an empty result arrives as one empty list, not as no
     * emission.
     */
    fun getUnlocked(unlockedRequest: CheckUnlockedRequest): Flow<List<UnlockedIdsResponse>> = flow {
        val response = unlockedApi.getUnlocked(unlockedRequest)
        emit(response)
    }
}
