/*
 * Runs a suspend network call and returns its outcome as a Result instead of throwing. A
 * ClientRequestException has its response body read as UTF-8 and decoded into an ErrorResponse.
 * Any other exception, or an error body that fails to decode, becomes an UNCAUGHT ErrorResponse
 * stamped with the current UTC time and the exception's message.
 */
package com.obsavo.selfmade.network

import com.obsavo.selfmade.data.response.ApplicationStatus
import com.obsavo.selfmade.data.response.ErrorResponse
import io.ktor.client.features.ClientRequestException
import io.ktor.client.statement.readText
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import kotlinx.serialization.json.Json
import kotlin.text.Charsets

class RequestHandler(private val json: Json) {
    private fun parseError(rawJSON: String): ErrorResponse {
        return try {
            json.decodeFromString(ErrorResponse.serializer(), rawJSON)
        } catch (e: Exception) {
            ErrorResponse(
                ApplicationStatus.UNCAUGHT,
                Clock.System.now().toLocalDateTime(TimeZone.UTC),
                "Error decoding exception: ${e.message}"
            )
        }
    }

    suspend fun <T> handle(request: suspend () -> T): Result<T> =
        try {
            // Only exceptions thrown while request runs reach the catch; the value it returns is
            // wrapped unchanged.
            Result.Success(request())
        } catch (e: Exception) {
            when (e) {
                is ClientRequestException -> Result.Error<T>(parseError(e.response.readText(Charsets.UTF_8)))
                else -> Result.Error(
                    ErrorResponse(
                        ApplicationStatus.UNCAUGHT,
                        Clock.System.now().toLocalDateTime(TimeZone.UTC),
                        "Request exception: ${e.message}"
                    )
                )
            }
        }
}
