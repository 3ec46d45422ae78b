/*
 * Carries one edition's fields as decoded by kotlinx.serialization, including three PhotoResponse
 * cover images and an optional description.
 */
package com.obsavo.selfmade.data.response.editions

import kotlinx.serialization.Serializable

/**
 * Property names must match the payload keys exactly, so the snake_case names stay as they are;
 * every field lacks a default, so each key is required.
 */
@Serializable
data class EditionsResponse(
    val id: Int,
    val editionName: String,
    val published_at: String,
    val created_at: String,
    val updated_at: String,
    val editionNumber: Int,
    val publishDate: String,
    val description: String?,
    val buyEditionLink: String,
    val coverPhoto: PhotoResponse,
    val coverPhotoLocked: PhotoResponse,
    val coverPhotoSoon: PhotoResponse
)
