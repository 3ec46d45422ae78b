/*
 * Plain data holder for one edition: its name, its number, timestamps and publish date kept as
 * strings, and three cover photos.
 */
package com.obsavo.selfmade.data.Entities

import com.obsavo.selfmade.data.response.editions.EditionStatus
import com.obsavo.selfmade.data.response.editions.PhotoResponse

/**
 * Only status is mutable; it is ComingSoon unless the constructor is given another value.
 */
data class Edition(
    val id: Int,
    val editionName: String,
    val published_at: String,
    val created_at: String,
    val updated_at: String,
    val editionNumber: Int,
    val publishDate: String,
    val coverPhoto: PhotoResponse,
    val coverPhotoLocked: PhotoResponse,
    val coverPhotoSoon: PhotoResponse,
    var status: EditionStatus = EditionStatus.ComingSoon,
)
