/*
 * Serializable photo record; caption is the only nullable field.
 */
package com.obsavo.selfmade.data.response.editions

import kotlinx.serialization.Serializable

@Serializable
data class PhotoResponse(
    val id: Int,
    val name: String,
    val caption: String?,
    val mime: String,
    val url: String
)
