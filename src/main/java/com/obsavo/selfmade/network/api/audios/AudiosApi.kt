/*
 * Declares a suspend call that fetches the audio items matching a GalleriesRequest.
 */
package com.obsavo.selfmade.network.api.audios

import com.obsavo.selfmade.data.request.GalleriesRequest
import com.obsavo.selfmade.data.response.audio.AudioResponse

interface AudiosApi {
    suspend fun getAudios(galleriesRequest: GalleriesRequest): List<AudioResponse>
}
