/*
 * An enum of publication kinds from the server; fromRawValue returns UNKNOWN__ for any string that
 * matches no constant's rawValue exactly.
 */
package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo3.api.EnumType

enum class PublicationType(val rawValue: String) {
    KIOSK("KIOSK"),
    CHANNEL("CHANNEL"),
    UNKNOWN__("UNKNOWN__")
    ;

    companion object {
        val type: EnumType = EnumType("PublicationType")

        fun fromRawValue(rawValue: String): PublicationType =
            values().find { it.rawValue == rawValue } ?: UNKNOWN__
    }
}
