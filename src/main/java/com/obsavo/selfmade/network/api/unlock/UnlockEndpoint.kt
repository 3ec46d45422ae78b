/*
 * Holds the one relative path that all three unlock API implementations share.
 */
package com.obsavo.selfmade.network.api.unlock

object UnlockEndpoint {
    const val value = "/unlock-codes"
}
