/*
 * Loads editions, a user's unlocked items, and one edition's banners and audios, and exposes each
 * as a read-only StateFlow that starts at Idle. Each fetch method collects a repository flow in
 * viewModelScope. Every emission becomes Success and a thrown error becomes Error, so the UI only
 * observes the four states.
 */
package com.obsavo.selfmade.android.screens.editions.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.obsavo.selfmade.android.ktorstate.KtorDataState
import com.obsavo.selfmade.android.utils.SharedPrefs
import com.obsavo.selfmade.data.request.EditionsRequest
import com.obsavo.selfmade.data.request.GalleriesRequest
import com.obsavo.selfmade.data.request.unlock.CheckUnlockedRequest
import com.obsavo.selfmade.repository.AudiosRepository
import com.obsavo.selfmade.repository.BannersRepository
import com.obsavo.selfmade.repository.EditionsRepository
import com.obsavo.selfmade.repository.unlock.UnlockedRepository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class EditionsViewModel(
    private val editionsRepository: EditionsRepository,
    private val unlockedRepository: UnlockedRepository,
    private val bannersRepository: BannersRepository,
    private val audiosRepository: AudiosRepository,
    private val sharedPrefs: SharedPrefs
) : ViewModel() {

    /**
     * Only this class writes to the mutable flow. The matching public property below exposes it
     * read-only, and the other three pairs follow the same pattern.
     */
    private val _editionsStateFlow: MutableStateFlow<KtorDataState> =
        MutableStateFlow(KtorDataState.Idle)

    val editionsStateFlow: StateFlow<KtorDataState> =
        _editionsStateFlow.asStateFlow()

    private val _unlockedStateFlow: MutableStateFlow<KtorDataState> =
        MutableStateFlow(KtorDataState.Idle)

    val unlockedStateFlow: StateFlow<KtorDataState> =
        _unlockedStateFlow.asStateFlow()

    private val _bannersState: MutableStateFlow<KtorDataState> =
        MutableStateFlow(KtorDataState.Idle)

    val bannersState: StateFlow<KtorDataState> =
        _bannersState.asStateFlow()

    private val _audiosState: MutableStateFlow<KtorDataState> =
        MutableStateFlow(KtorDataState.Idle)

    val audiosState: StateFlow<KtorDataState> =
        _audiosState.asStateFlow()

    /**
     * A null editionId makes this a no-op, so the state stays as it was. Each call starts a new
     * collection, and any collection is cancelled when the ViewModel is cleared.
     */
    fun getBanners(editionId: Int? = null) {
        // Inside let, `it` is the non-null editionId passed to GalleriesRequest.
        editionId?.let {
            _bannersState.value = KtorDataState.Loading
            bannersRepository.getBanners(GalleriesRequest(it))
                .onEach { response ->
                    // only the first banner of the edition is shown
                    _bannersState.value = KtorDataState.Success(
                        response.firstOrNull()
                    )
                }
                .catch { error ->
                    _bannersState.value = KtorDataState.Error(error.message)
                }.launchIn(viewModelScope)
        }
    }

    /**
     * Loading is never set here, so the state keeps its previous value (initially Idle) until the
     * first emission or error arrives.
     */
    fun getAudios(editionId: Int? = null) {
        editionId?.let {
            audiosRepository.getAudios(GalleriesRequest(it))
                .onEach { response ->
                    _audiosState.value = KtorDataState.Success(response)
                }
                .catch { error ->
                    _audiosState.value = KtorDataState.Error(error.message)
                }.launchIn(viewModelScope)
        }
    }

    fun getEditions() {
        _editionsStateFlow.value = KtorDataState.Loading
        // Both request arguments are passed as null.
        editionsRepository.getEditions(EditionsRequest(null, null))
            .onEach { response ->
                _editionsStateFlow.value = KtorDataState.Success(response)
            }
            .catch { error ->
                _editionsStateFlow.value = KtorDataState.Error(error.message)
            }.launchIn(viewModelScope)
    }

    fun getUnlocked() {
        _unlockedStateFlow.value = KtorDataState.Loading
        // The request is made only when SharedPrefs returns a user id. Otherwise Loading, set just
        // above, is the last value written.
        sharedPrefs.getUserId()?.let { userId ->
            unlockedRepository.getUnlocked(CheckUnlockedRequest(userId))
                .onEach { response ->
                    _unlockedStateFlow.value = KtorDataState.Success(response)
                }
                .catch { error ->
                    _unlockedStateFlow.value = KtorDataState.Error(error.message)
                }.launchIn(viewModelScope)
        }
    }

}
