/*
 * Exposes two independent gallery loads to the UI as state flows. Each one moves from Idle to
 * Loading, then to Success for each repository emission, or to Error on failure. Each fetch method
 * first resets its own flow to Loading. It then collects the repository flow in viewModelScope, so
 * collection stops when the view model is cleared.
 */
package com.obsavo.selfmade.android.screens.editions.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obsavo.selfmade.android.ktorstate.KtorDataState
import com.obsavo.selfmade.data.request.GalleriesRequest
import com.obsavo.selfmade.repository.GalleriesRepository
import com.obsavo.selfmade.repository.unlock.MainGalleriesRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class GalleriesViewModel(
    private val galleriesRepository: GalleriesRepository,
    private val mainGalleriesRepository: MainGalleriesRepository
) : ViewModel() {

    /**
     * Holds only the latest state; a new collector gets the current value at once, which is Idle
     * before any fetch.
     */
    private val _galleriesStateFlow = MutableStateFlow<KtorDataState>(KtorDataState.Idle)
    val galleriesStateFlow: StateFlow<KtorDataState> = _galleriesStateFlow.asStateFlow()

    private val _mainGalleryState = MutableStateFlow<KtorDataState>(KtorDataState.Idle)
    val mainGalleryState: StateFlow<KtorDataState> = _mainGalleryState.asStateFlow()

    /**
     * Each call starts a separate collection and does not cancel a running one, so emissions from
     * an earlier call can still land in this flow.
     */
    fun getGalleries(id: Int?) {
        _galleriesStateFlow.value = KtorDataState.Loading
        galleriesRepository.getGalleries(GalleriesRequest(id))
            .onEach {
                _galleriesStateFlow.value = KtorDataState.Success(it)
            }
            .catch {
                // The message may be null; after catch the flow completes, so no further Success
                // follows.
                _galleriesStateFlow.value = KtorDataState.Error(it.message)
            }
            .launchIn(viewModelScope)
    }

    fun getMainGallery(id: Int?) {
        _mainGalleryState.value = KtorDataState.Loading
        mainGalleriesRepository.getMainGalleries(GalleriesRequest(id))
            .onEach {
                // Keeps only the first item, so an empty result yields Success(null) rather than
                // Error.
                _mainGalleryState.value = KtorDataState.Success(it.firstOrNull())
            }
            .catch {
                _mainGalleryState.value = KtorDataState.Error(it.message)
            }
            .launchIn(viewModelScope)
    }
}
