/*
 * Models a response holding one EditionsResponse under the serialized key magazine_edition.
 */
package com.obsavo.selfmade.data.response.unlock

import com.obsavo.selfmade.data.response.editions.EditionsResponse
import kotlinx.serialization.Serializable

@Serializable
data class UnlockedIdsResponse(
    val magazine_edition: EditionsResponse
)
