/*
 * Maps the key user-id to userId, which is null when the field is absent.
 */
package com.obsavo.selfmade.data.response.user

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserIdResponse(
    @SerialName("user-id")
    val userId: Int? = null
)
