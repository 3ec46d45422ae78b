/*
 * Declares a suspending call that turns a gallery request into a list of main gallery responses.
 */
package com.obsavo.selfmade.network.api.galleries

import com.obsavo.selfmade.data.request.GalleriesRequest
import com.obsavo.selfmade.data.response.galleries.GalleriesResponse

interface MainGalleriesApi {
    suspend fun getMainGalleries(galleriesRequest: GalleriesRequest): List<GalleriesResponse>
}
