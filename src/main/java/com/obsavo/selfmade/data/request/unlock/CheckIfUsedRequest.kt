/*
 * Serializable request payload carrying one required code string, with no default.
 */
package com.obsavo.selfmade.data.request.unlock

import kotlinx.serialization.Serializable

@Serializable
data class CheckIfUsedRequest(
    val code: String,
)
