/*
 * One-method callback receiving a discount id and an edition id; as a plain interface rather than
 * a fun interface, Kotlin callers implement it with an object expression.
 */
package com.obsavo.selfmade.android.screens.editions.unlocked

interface OnDiscountClickListener {
    fun run(discountId: Int, editionId: Int)
}
