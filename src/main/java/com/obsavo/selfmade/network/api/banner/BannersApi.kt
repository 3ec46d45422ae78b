/*
 * Declares a suspending call that fetches the banner list matching a galleries request.
 */
package com.obsavo.selfmade.network.api.banner

import com.obsavo.selfmade.data.request.GalleriesRequest
import com.obsavo.selfmade.data.response.banner.BannerResponse

interface BannersApi {
    suspend fun getBanners(galleriesRequest: GalleriesRequest): List<BannerResponse>
}
