/*
 * Serves banner lists from the Koin-injected BannersApi; getBanners returns a cold flow that, on
 * each collection, calls the API once and emits the full list as a single value.
 */
package com.obsavo.selfmade.repository

import com.obsavo.selfmade.data.request.GalleriesRequest
import com.obsavo.selfmade.data.response.banner.BannerResponse
import com.obsavo.selfmade.network.api.banner.BannersApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

@Suppress("DEPRECATION")
class BannersRepository : KoinComponent {
    /**
     * Koin resolves this lazily on first use, so a missing binding fails at the first collection
     * rather than at construction.
     */
    private val bannersApi: BannersApi by inject()
    private val coroutineScope: CoroutineScope = MainScope()

    init {
        coroutineScope.launch {
            getBanners(GalleriesRequest(null))
        }
    }

    fun getBanners(galleriesRequest: GalleriesRequest): Flow<List<BannerResponse>> {
        return flow {
            emit(bannersApi.getBanners(galleriesRequest))
        }
    }
}
