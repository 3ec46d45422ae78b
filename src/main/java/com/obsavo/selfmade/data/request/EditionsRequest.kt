/*
 * Serializable request with an optional id and edition name; either may be null.
 */
package com.obsavo.selfmade.data.request

import kotlinx.serialization.Serializable

@Serializable
data class EditionsRequest(val id: Int?, val editionName: String?)
