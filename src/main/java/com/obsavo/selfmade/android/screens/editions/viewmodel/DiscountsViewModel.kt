/*
 * Publishes the progress of loading discounts as a read-only state flow that moves from Idle to
 * Loading and then to Success or Error. Each getDiscounts call resets the state to Loading and
 * collects the repository flow in viewModelScope, so collection ends when the ViewModel is
 * cleared.
 */
package com.obsavo.selfmade.android.screens.editions.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.obsavo.selfmade.android.ktorstate.KtorDataState
import com.obsavo.selfmade.data.request.DiscountsRequest
import com.obsavo.selfmade.repository.DiscountsRepository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class DiscountsViewModel(private val discountsRepository: DiscountsRepository) : ViewModel() {

    /**
     * Stays Idle until the first getDiscounts call, and only this class writes it.
     */
    private val _discountsStateFlow = MutableStateFlow<KtorDataState>(KtorDataState.Idle)
    val discountsStateFlow: StateFlow<KtorDataState> = _discountsStateFlow.asStateFlow()

    /**
     * Calls are not cancelled by later ones, so with overlapping calls the last emission from
     * either sets the state.
     */
    fun getDiscounts(id: Int?) {
        _discountsStateFlow.value = KtorDataState.Loading
        // A null id goes into the request unchanged. Every emitted value becomes a Success, and an
        // exception becomes Error carrying its message, which may be null.
        discountsRepository.getDiscounts(
            DiscountsRequest(id)
        ).onEach { discounts ->
            _discountsStateFlow.value = KtorDataState.Success(discounts)
        }.catch { exception ->
            _discountsStateFlow.value = KtorDataState.Error(
                errorMsg = exception.message
            )
        }.launchIn(viewModelScope)
    }
}
