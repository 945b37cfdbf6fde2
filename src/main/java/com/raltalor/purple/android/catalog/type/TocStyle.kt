/*
 * Table-of-contents sizes from the server; safeValueOf returns UNKNOWN__ for any string matching
 * no rawValue, so an unlisted value does not throw.
 */
package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo3.api.EnumType

enum class TocStyle(val rawValue: String) {
    SMALL("SMALL"),
    LARGE("LARGE"),
    UNKNOWN__("UNKNOWN__")
    ;

    companion object {
        val type: EnumType = EnumType("TocStyle")

        fun safeValueOf(rawValue: String): TocStyle =
            values().find { it.rawValue == rawValue } ?: UNKNOWN__
    }
}
