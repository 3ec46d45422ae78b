/*
 * Serializable request payload carrying one required userId string, with no default.
 */
package com.obsavo.selfmade.data.request.unlock

import kotlinx.serialization.Serializable

@Serializable
data class CheckUnlockedRequest(
    val userId: String,
)
