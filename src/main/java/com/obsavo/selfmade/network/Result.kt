package com.obsavo.selfmade.network

import com.obsavo.selfmade.data.response.ErrorResponse

/**
 * Holds either the requested value or the ErrorResponse describing the failure.
 */
sealed class Result<T> {
    data class Success<T>(val data: T) : Result<T>()
    data class Error<T>(val data: ErrorResponse) : Result<T>()
}
