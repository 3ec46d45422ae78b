@file:JvmName("ResultKt")

package com.obsavo.selfmade.network

import com.obsavo.selfmade.data.response.ErrorResponse

/**
 * Both helpers return the receiver, so onSuccess and onError chain.
 */
fun <T> Result<T>.onSuccess(callback: (data: T) -> Unit): Result<T> =
    apply {
        if (this is Result.Success) {
            callback(this.data)
        }
    }

fun <T> Result<T>.onError(callback: (error: ErrorResponse) -> Unit): Result<T> =
    apply {
        // Result is sealed with two subclasses, so anything not Success is Error.
        if (this !is Result.Success) {
            callback((this as Result.Error).data)
        }
    }
