/*
 * Runs two one-shot unlock requests: marking an item as used, and checking whether a code has been
 * used. Each is reported as events on its own shared flow. Each method builds a request and emits
 * Loading when collection starts. It then emits Success for each repository emission, or Error on
 * failure, all inside viewModelScope. These flows keep no replay, so only collectors already
 * subscribed see the events.
 */
package com.obsavo.selfmade.android.screens.editions.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obsavo.selfmade.android.ktorstate.KtorDataState
import com.obsavo.selfmade.android.utils.SharedPrefs
import com.obsavo.selfmade.data.request.unlock.CheckIfUsedRequest
import com.obsavo.selfmade.data.request.unlock.MarkAsUsedRequest
import com.obsavo.selfmade.repository.unlock.IfUsedRepository
import com.obsavo.selfmade.repository.unlock.MarkAsUsedRepository
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

class UnlockViewModel(
    private val markAsUsedRepository: MarkAsUsedRepository,
    private val checkIfUsedRepository: IfUsedRepository,
    private val sharedPrefs: SharedPrefs
) : ViewModel() {

    /**
     * With default settings there is no replay or buffer; emit drops the value when nobody
     * collects, and otherwise suspends until every collector has taken it.
     */
    private val _markAsUsedSharedFlow = MutableSharedFlow<KtorDataState>()
    val markAsUsedSharedFlow: SharedFlow<KtorDataState> = _markAsUsedSharedFlow.asSharedFlow()

    private val _checkIfUsedSharedFlow = MutableSharedFlow<KtorDataState>()
    val checkIfUsedSharedFlow: SharedFlow<KtorDataState> = _checkIfUsedSharedFlow.asSharedFlow()

    fun markAsUsed(used: Boolean, id:Int) {
        // Without a stored user id nothing is requested and no state is emitted, not even Loading.
        sharedPrefs.getUserId()?.let {
            markAsUsedRepository.markAsUsed(MarkAsUsedRequest(used,it),id)
                .onStart {
                    _markAsUsedSharedFlow.emit(KtorDataState.Loading)
                }
                .onEach {
                    _markAsUsedSharedFlow.emit(KtorDataState.Success(it))
                }
                .catch {
                    _markAsUsedSharedFlow.emit(KtorDataState.Error(it.message))
                }
                .launchIn(viewModelScope)
        }
    }

    fun checkIfUsed(unlockCode: String?){
        // A null code is ignored silently, so subscribers receive no event at all.
        unlockCode?.let {
            checkIfUsedRepository.getIfUsed(CheckIfUsedRequest(it))
                .onStart {
                    _checkIfUsedSharedFlow.emit(KtorDataState.Loading)
                }
                .onEach {
                    _checkIfUsedSharedFlow.emit(KtorDataState.Success(it))
                }
                .catch {
                    _checkIfUsedSharedFlow.emit(KtorDataState.Error(it.message))
                }
                .launchIn(viewModelScope)
        }
    }
}
