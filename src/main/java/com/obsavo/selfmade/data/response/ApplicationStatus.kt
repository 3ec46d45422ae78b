package com.obsavo.selfmade.data.response

import kotlinx.serialization.Serializable

/**
 * The status an ErrorResponse carries; UNCAUGHT marks errors the app made from an exception.
 */
@Serializable
enum class ApplicationStatus {
    UNCAUGHT
}
