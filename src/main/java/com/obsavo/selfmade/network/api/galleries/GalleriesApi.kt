/*
 * Declares a suspending call that turns a gallery request into a list of gallery responses.
 */
package com.obsavo.selfmade.network.api.galleries

import com.obsavo.selfmade.data.request.GalleriesRequest
import com.obsavo.selfmade.data.response.galleries.GalleriesResponse

interface GalleriesApi {
    suspend fun getGalleries(galleriesRequest: GalleriesRequest): List<GalleriesResponse>
}
