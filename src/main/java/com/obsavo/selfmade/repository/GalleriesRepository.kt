/*
 * Wraps the galleries request in a cold flow that emits the full list from the injected Api.
 */
package com.obsavo.selfmade.repository

import com.obsavo.selfmade.data.request.GalleriesRequest
import com.obsavo.selfmade.data.response.galleries.GalleriesResponse
import com.obsavo.selfmade.network.api.galleries.GalleriesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class GalleriesRepository : KoinComponent {
    /**
     * Resolved from the global Koin context on first access, when the flow is first collected.
     */
    private val galleriesApi: GalleriesApi by inject()

    /**
     * Cold flow: each collection calls galleriesApi once and emits the whole list.
     */
    fun getGalleries(galleriesRequest: GalleriesRequest): Flow<List<GalleriesResponse>> = flow {
        // An Api exception is not handled here and surfaces in the collector.
        emit(galleriesApi.getGalleries(galleriesRequest))
    }
}
