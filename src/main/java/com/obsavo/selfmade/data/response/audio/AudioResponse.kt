/*
 * Holds a serializable audio entry whose file reference reuses the PhotoResponse type.
 */
package com.obsavo.selfmade.data.response.audio

import com.obsavo.selfmade.data.response.editions.PhotoResponse
import kotlinx.serialization.Serializable

@Serializable
data class AudioResponse(
    val id: Int,
    val name: String,
    val audio: PhotoResponse
)
