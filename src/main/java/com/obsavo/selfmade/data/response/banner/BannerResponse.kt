/*
 * Serializable banner record pairing two links, a Viber one and a bonus one, each with its own
 * PhotoResponse image.
 */
package com.obsavo.selfmade.data.response.banner

import com.obsavo.selfmade.data.response.editions.PhotoResponse
import kotlinx.serialization.Serializable

@Serializable
data class BannerResponse(
    val id: Int,
    val bannerViberLink: String,
    val bannerBonusLink: String,
    val bannerViberPhoto: PhotoResponse,
    val bannerBonusPhoto: PhotoResponse
)
