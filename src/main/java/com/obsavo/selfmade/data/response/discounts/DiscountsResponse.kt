/*
 * Describes one discount entry decoded with kotlinx.serialization, nesting an edition and three
 * photos; amount, discount description and link title may be null.
 */
package com.obsavo.selfmade.data.response.discounts

import com.obsavo.selfmade.data.response.editions.EditionsResponse
import com.obsavo.selfmade.data.response.editions.PhotoResponse
import kotlinx.serialization.Serializable

/**
 * Property names are the serialized keys, so magazine_edition keeps its underscore.
 */
@Serializable
data class DiscountsResponse(
    val id: Int,
    val description: String,
    val magazine_edition: EditionsResponse,
    val link: String,
    val discountAmount: String?,
    val discountDescription: String?,
    val linkTitle: String?,
    val image: PhotoResponse,
    val coverPhoto: PhotoResponse,
    val logoImage: PhotoResponse
)
