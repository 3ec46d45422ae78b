/*
 * Serializable request body carrying a single edition id, which may be null.
 */
package com.obsavo.selfmade.data.request

import kotlinx.serialization.Serializable

@Serializable
data class DiscountsRequest(val editionId: Int?)
