/*
 * An analytics parameter is a name with either a String or a Long value, and loggers match these
 * two subtypes exhaustively.
 */
package com.obsavo.selfmade.android.utils.eventsender

sealed class Parameter {
    abstract val name: String
    abstract val value: Any

    data class StringValue(override val name: String, override val value: String) : Parameter()
    data class LongValue(override val name: String, override val value: Long) : Parameter()
}
