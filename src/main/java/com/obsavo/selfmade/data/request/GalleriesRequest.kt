/*
 * Serializable request body holding a single integer id, which may be null.
 */
package com.obsavo.selfmade.data.request

import kotlinx.serialization.Serializable

@Serializable
data class GalleriesRequest(
    val id: Int?
)
