/*
 * Declared as a fun interface, so a Kotlin lambda can implement this callback, which receives a
 * gallery id, an edition id and a main-gallery flag.
 */
package com.obsavo.selfmade.android.screens.editions.unlocked

fun interface OnGalleryClickListener {
    fun run(galleryId: Int, editionId: Int, isMainGallery: Boolean)
}
