/*
 * Serializable gallery that reuses PhotoResponse for its cover and content; thumbnail defaults to
 * null, so input may omit it.
 */
package com.obsavo.selfmade.data.response.galleries

import com.obsavo.selfmade.data.response.editions.PhotoResponse
import kotlinx.serialization.Serializable

@Serializable
data class GalleriesResponse(
    val id: Int,
    val name: String,
    val cover: PhotoResponse,
    val content: List<PhotoResponse>,
    val thumbnail: PhotoResponse? = null
)
