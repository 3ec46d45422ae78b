/*
 * Defines the three states an edition can be in.
 */
package com.obsavo.selfmade.data.response.editions

enum class EditionStatus {
    Locked,
    Unlocked,
    ComingSoon
}
