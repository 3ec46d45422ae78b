/*
 * Serializable request body holding a nullable used flag and a nullable user id.
 */
package com.obsavo.selfmade.data.request.unlock

import kotlinx.serialization.Serializable

@Serializable
data class MarkAsUsedRequest(
    val used: Boolean?,
    val userId: String?
)
