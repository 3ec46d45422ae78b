/*
 * Data-load states: idle, loading, an error with an optional message, or success holding untyped
 * data.
 */
package com.obsavo.selfmade.android.ktorstate

sealed class KtorDataState {
    object Idle : KtorDataState()
    object Loading : KtorDataState()
    data class Error(val errorMsg: String?) : KtorDataState()
    data class Success(val data: Any?) : KtorDataState()
}
