/*
 * Describes a record pairing a magazine edition with a flag telling whether it has been used.
 */
package com.obsavo.selfmade.data.response.unlock

import com.obsavo.selfmade.data.response.editions.EditionsResponse
import kotlinx.serialization.Serializable

@Serializable
data class IfUsedResponse(
    val id: Int,
    val magazine_edition: EditionsResponse,
    val used: Boolean
)
