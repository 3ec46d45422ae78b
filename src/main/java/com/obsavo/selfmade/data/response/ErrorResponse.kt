/*
 * Serializable error payload pairing an application status and a LocalDateTime timestamp with a
 * message that may be null.
 */
package com.obsavo.selfmade.data.response

import kotlinx.datetime.LocalDateTime
import kotlinx.serialization.Serializable

@Serializable
data class ErrorResponse(val status: ApplicationStatus,
                         val timestamp: LocalDateTime,
                         val message: String?) {
}
