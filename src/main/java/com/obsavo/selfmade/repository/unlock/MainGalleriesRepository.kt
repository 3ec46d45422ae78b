/*
 * Exposes the main galleries API as a flow that carries the list of gallery responses for a given
 * request; Koin injects the API lazily.
 */
package com.obsavo.selfmade.repository.unlock

import com.obsavo.selfmade.data.request.GalleriesRequest
import com.obsavo.selfmade.data.response.galleries.GalleriesResponse
import com.obsavo.selfmade.network.api.galleries.MainGalleriesApi
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class MainGalleriesRepository : KoinComponent {

    private val mainGalleriesApi: MainGalleriesApi by inject()

    @Suppress("EXPERIMENTAL_API_USAGE")
    private val coroutineScope = MainScope()

    init {
        coroutineScope.launch {
            getMainGalleries(GalleriesRequest(null))
        }
    }

    /**
     * The call runs inside the flow builder, so it runs in the collector's coroutine on each
     * collection, and an error reaches the collector because nothing here catches it.
     */
    fun getMainGalleries(
        galleriesRequest: GalleriesRequest
    ) = flow<List<GalleriesResponse>> { emit(mainGalleriesApi.getMainGalleries(galleriesRequest)) }

}
