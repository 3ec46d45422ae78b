/*
 * Supplies audio lists from the Koin-injected AudiosApi as flows; getAudios wraps one suspending
 * API call in a cold flow, so the request runs only when the flow is collected, and again on each
 * collection.
 */
package com.obsavo.selfmade.repository

import com.obsavo.selfmade.data.request.GalleriesRequest
import com.obsavo.selfmade.data.response.audio.AudioResponse
import com.obsavo.selfmade.network.api.audios.AudiosApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

@Suppress("DEPRECATION")
class AudiosRepository : KoinComponent {
    private val audiosApi: AudiosApi by inject()
    private val coroutineScope: CoroutineScope = MainScope()

    init {
        coroutineScope.launch {
            getAudios(GalleriesRequest(null))
        }
    }

    fun getAudios(galleriesRequest: GalleriesRequest): Flow<List<AudioResponse>> {
        return flow {
            // A failure from the API call is not caught here and reaches whoever collects the
            // flow.
            emit(audiosApi.getAudios(galleriesRequest))
        }
    }
}
