/*
 * Fetches the current session's user id: it reads the PHPSESSID cookie, collects the repository
 * flow in viewModelScope and publishes Loading, then Success for each response, or Error if the
 * flow throws. Each non-null id is also saved to shared preferences.
 */
package com.obsavo.selfmade.android.screens.editions.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obsavo.selfmade.android.ktorstate.KtorDataState
import com.obsavo.selfmade.android.screens.editions.getFromCookies
import com.obsavo.selfmade.android.utils.SharedPrefs
import com.obsavo.selfmade.repository.UserIdRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

class UserIdViewModel(
    private val userIdRepository: UserIdRepository,
    private val sharedPrefs: SharedPrefs
) : ViewModel() {

    private val _userIdState: MutableStateFlow<KtorDataState> = MutableStateFlow(KtorDataState.Idle)
    val userIdState: SharedFlow<KtorDataState> = _userIdState.asSharedFlow()

    fun getUserId() {
        // Without the cookie nothing is launched and the state keeps its previous value. Each call
        // that finds a cookie starts another collection.
        getFromCookies("PHPSESSID")?.let { cookie ->
            userIdRepository.getUserId("PHPSESSID", cookie)
                .onStart { _userIdState.emit(KtorDataState.Loading) }
                .onEach { userIdResponse ->
                    userIdResponse.userId?.let { userId -> sharedPrefs.saveUserId(userId.toString()) }
                    // This is emitted after the save, so an observer of Success can already read
                    // the id from prefs. A null id skips the save but still gives Success.
                    _userIdState.emit(KtorDataState.Success(userIdResponse))
                }
                .catch { e -> _userIdState.emit(KtorDataState.Error(e.message)) }
                .launchIn(viewModelScope)
        }

    }
}
