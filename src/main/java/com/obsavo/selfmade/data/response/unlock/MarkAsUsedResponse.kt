/*
 * Describes a record of a magazine edition's used state, tied to a user id and a code.
 */
package com.obsavo.selfmade.data.response.unlock

import com.obsavo.selfmade.data.response.editions.EditionsResponse
import kotlinx.serialization.Serializable

@Serializable
data class MarkAsUsedResponse(
    val id: Int,
    val used: Boolean,
    val userId: String,
    val magazine_edition: EditionsResponse,
    val code: String
)
