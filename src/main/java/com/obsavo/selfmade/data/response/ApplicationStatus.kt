package com.obsavo.selfmade.data.response

import kotlinx.serialization.Serializable

/**
 * The status an ErrorResponse carries: UNCAUGHT for errors the app made from an exception,
 * NOT_FOUND for the server's answer to an unknown path or record.
 */
@Serializable
enum class ApplicationStatus {
    UNCAUGHT,
    NOT_FOUND
}
