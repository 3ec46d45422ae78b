/*
 * Holds either a successful value or an ErrorResponse. The onSuccess and onError extensions each
 * return the same Result, so they can be chained, and exactly one callback fires.
 */
package com.obsavo.selfmade.network

import com.obsavo.selfmade.data.response.ErrorResponse

sealed class Result<T> {
    data class Success<T>(val data: T) : Result<T>()
    data class Error<T>(val data: ErrorResponse) : Result<T>()
}

fun <T> Result<T>.onSuccess(callback: (data: T) -> Unit): Result<T> =
    apply {
        if (this is Result.Success) {
            callback(this.data)
        }
    }

fun <T> Result<T>.onError(callback: (error: ErrorResponse) -> Unit): Result<T> =
    apply {
        if (this !is Result.Success) {
            callback((this as Result.Error).data)
        }
    }
